/*
 * Resolves a phone number to a contact's display name through Android's PhoneLookup content
 * provider, only after two permission flags from PreferenceManager both allow it.
 */
package net.pritator.playbacks.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import net.pritator.playbacks.common.io.PreferenceManager;

public class ContactUtil {

    /**
     * Returns the number unchanged when either flag is off. Otherwise it returns the first match's
     * display name, or the number itself when no contact matches. It returns an empty string when
     * the number is null or empty, or when the query returns no cursor.
     */
    public static String getContactName(String phoneNumber, Context context) {
        if(PreferenceManager.getInstance(
                context).isGrantedPermission() &&
                PreferenceManager.getInstance(context).isContactPermission()) {

            String contact = "";

            if(phoneNumber != null && !phoneNumber.isEmpty()) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber));

                String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

                Cursor cursor = context.getContentResolver().query(uri,
                        projection, null, null, null);

                if (cursor != null) {
                    // Only the first matching row is read.
                    if (cursor.moveToFirst()) {
                        contact = cursor.getString(0);
                    } else {
                        contact = phoneNumber;
                    }
                    cursor.close();
                }
            }

            return contact;
        }else {
            return phoneNumber;
        }
    }
}
