/*
 * A minimal contacts provider that the tests install under the contacts authority, backed by a
 * fixed static list of people. query reads the URI's path segments and returns a MatrixCursor for
 * three shapes: one contact by id, phone rows for a contact id given as the selection argument,
 * and a lookup of a display name by exact number. Any other URI gets null. Writes throw
 * UnsupportedOperationException, and getType returns null.
 */
package net.pritator.playbacks.profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts provider for the tests (registered under ContactsContract.AUTHORITY): a few
 * people, each with one number. Answers a contact's row (contacts/&lt;id&gt;), its phone rows
 * (data/phones with "contact_id = ?") and the phone lookup by number (phone_lookup/&lt;number&gt;).
 */
public class PhonebookProvider extends ContentProvider {
    /** {id, display name, number} */
    static final List<String[]> PEOPLE = new ArrayList<>();

    static {
        // For example, contacts/8 gives the row {8, Robin Reed, 1}, and the phone query with
        // argument "8" gives {8, +15550188}.
        PEOPLE.add(new String[]{"7", "Office Desk", "+15550123"});
        PEOPLE.add(new String[]{"8", "Robin Reed", "+15550188"});
    }

    @Override
    public boolean onCreate() {
        // There is nothing to open, since the data lives in the static list.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A two-segment path starting with "contacts" selects a contact by id. An unknown id gives
        // an empty cursor, not null.
        if (segments.size() == 2 && segments.get(0).equals("contacts")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] person : PEOPLE) {
                if (person[0].equals(segments.get(1))) {
                    // Every person listed has exactly one number, so HAS_PHONE_NUMBER is always
                    // "1".
                    cursor.addRow(new Object[]{person[0], person[1], "1"});
                }
            }
            return cursor;
        }
        // This branch is taken only when the URI equals the phone-data URI exactly. Rows are added
        // only when the selection is the contact-id clause and the first argument matches the id.
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] person : PEOPLE) {
                if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?")
                        && person[0].equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{person[0], person[2]});
                }
            }
            return cursor;
        }
        // The second segment is compared with the stored number exactly, so a number formatted
        // differently finds nobody.
        if (segments.size() == 2 && segments.get(0).equals("phone_lookup")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            for (String[] person : PEOPLE) {
                if (person[2].equals(segments.get(1))) {
                    cursor.addRow(new Object[]{person[1]});
                }
            }
            return cursor;
        }
        // Null is the answer for any URI not handled above.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
