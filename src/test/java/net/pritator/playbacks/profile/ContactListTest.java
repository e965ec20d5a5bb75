/*
 * Tests the blacklist and whitelist screens reached from Settings, against the fake server and a
 * fake phonebook provider. The helpers log in, open Settings and then the lists tab, and locate
 * the child ContactListFragment. They read its rows after forcing a layout, open the add dialog
 * from the menu, and delete a row by dispatching a left drag followed by a tap on its delete
 * button. The tests cover adding and deleting, blank and refused input, an unreachable server,
 * picking a number from the phonebook after the contacts permission is granted, the empty-list
 * state, and a user who has no lists at all.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.contact.ui.ContactFragment;
import net.pritator.playbacks.contact.ui.ContactListFragment;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The black and white lists of numbers, reached from Settings › Blacklist/Whitelist. */
public class ContactListTest extends AppTestBase {

    /** Logs in from the launcher and opens Settings once the start-up calls, the blacklist check among them, are answered. */
    private HomeActivity settings(String user, String password) throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        HomeActivity home = toRecordings(login);
        // Admin logins map to user id u1 and all others to u2, the id in the blacklist path the
        // app calls at start-up.
        String userId = user.startsWith("admin") ? "u1" : "u2";
        waitUntil(() -> server.requests().contains("GET /usa/users/" + userId + "/blacklist"));
        // Five rounds of a 50 ms sleep followed by settle give the remaining start-up answers time
        // to arrive and be handled on the main looper before Settings is opened.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            settle();
        }
        click(home, R.id.setting_btn);
        assertTrue(shown(home) instanceof SettingsFragment);
        return home;
    }

    private HomeActivity lists(String user, String password) throws Exception {
        HomeActivity home = settings(user, password);
        click(home, R.id.whitelist_blacklist_tab);
        assertTrue(shown(home) instanceof ContactFragment);
        return home;
    }

    private ContactListFragment list(HomeActivity home) {
        // The lists screen hosts the list in a child container, so this can return null until the
        // child fragment has been added. showsRows checks for that.
        Fragment child = shown(home).getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        return (ContactListFragment) child;
    }

    private RecyclerView recycler(HomeActivity home) {
        return list(home).getView().findViewById(R.id.recycler_view);
    }

    private List<String> rows(HomeActivity home) {
        return rows(recycler(home));
    }

    /** The rows the contact list shows, as "name number", top to bottom. */
    static List<String> rows(RecyclerView recycler) {
        List<String> rows = new ArrayList<>();
        // Measuring and laying out the recycler at a 1080 by 1920 size makes it bind its rows as
        // child views, which the loop below then reads. The rows come out in child order.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.contact_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.contact_number)).getText());
        }
        return rows;
    }

    private void showsRows(HomeActivity home, String... rows) throws InterruptedException {
        // Waits until the child list and its view exist and the rows equal the given ones in
        // order.
        waitUntil(() -> list(home) != null && list(home).getView() != null && rows(home).equals(List.of(rows)));
    }

    /** Opens the add dialog from the list's menu and types the name and number. */
    private Dialog addDialog(HomeActivity home, String name, String number) {
        // The add action sits in the activity's options menu, and clicking it opens a dialog that
        // is then fetched as the latest one shown.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_add_contact));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.add_name_field)).setText(name);
        ((EditText) dialog.findViewById(R.id.add_contact_field)).setText(number);
        return dialog;
    }

    /** Drags the row to the left, which slides its delete button into view, and taps that button. */
    private void swipeDelete(HomeActivity home, int position) {
        View row = recycler(home).getChildAt(position);
        // All events share one down time. Each MOVE is stamped 50 ms after the last: down at
        // x=900, eight moves from 850 to 500, and the up at 500 after 400 ms. That makes a 400
        // pixel leftward drag at y=50.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 50, 0));
        for (int x = 850; x >= 500; x -= 50) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + (900 - x), MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 500, 50, 0));
        settle();
        View delete = row.findViewById(R.id.delete_btn);
        // The delete button must be visible after the drag before it is tapped.
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(delete.performClick());
        settle();
    }

    /** Taps one of the list switch's radio buttons (they have no click listener of their own). */
    private void pick(HomeActivity home, int id) {
        ((android.widget.RadioButton) home.findViewById(id)).performClick();
        settle();
    }

    @Test
    public void listsShowTheUsersNumbersAndANumberIsAddedAndSwipedAway() throws Exception {
        HomeActivity home = lists("user@example.com", "user-pass");
        showsRows(home, "Spam caller +15550199");

        pick(home, R.id.whitelist_radio_btn);
        showsRows(home, "Office +15550123", "Lee +15550124");

        // Added by hand: the dialog on the whitelist screen writes to the whitelist.
        Dialog dialog = addDialog(home, "Dana", "+15550111");
        // Opened while the whitelist is showing, the dialog already has the whitelist choice
        // checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.whitelist)).isChecked());
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        // The new number is added at the top of the list and the dialog closes.
        showsRows(home, "Dana +15550111", "Office +15550123", "Lee +15550124");
        assertFalse(dialog.isShowing());

        // Row 1 is Office. Its delete call carries the number with the plus sign URL-encoded as
        // %2B.
        swipeDelete(home, 1);
        showsRows(home, "Dana +15550111", "Lee +15550124");
        waitUntil(() -> server.requests().contains("DELETE /usa/users/u2/whitelist/%2B15550123"));

        // The server keeps both changes: the lists read afresh show them.
        pick(home, R.id.blacklist_radio_btn);
        showsRows(home, "Spam caller +15550199");
        pick(home, R.id.whitelist_radio_btn);
        showsRows(home, "Dana +15550111", "Lee +15550124");
    }

    @Test
    public void aNameOrNumberLeftBlankIsAskedForAndNothingIsSent() throws Exception {
        HomeActivity home = lists("user@example.com", "user-pass");
        showsRows(home, "Spam caller +15550199");

        // A name of one space counts as blank, and so does a number of three spaces in the second
        // try.
        Dialog dialog = addDialog(home, " ", "+15550111");
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        answerAlert(text(R.string.add_contacts_error));
        dialog = addDialog(home, "Dana", "   ");
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        answerAlert(text(R.string.add_contacts_error));

        assertTrue(dialog.isShowing());
        // Neither blank entry sent any add request to either list.
        assertTrue(server.requests().stream().noneMatch(call -> call.startsWith("POST /usa/users/u2/blacklist")
                || call.startsWith("POST /usa/users/u2/whitelist")));
        showsRows(home, "Spam caller +15550199");
    }

    @Test
    public void aMalformedOrListedNumberRefusedByTheServerIsNotAdded() throws Exception {
        HomeActivity home = lists("user@example.com", "user-pass");
        showsRows(home, "Spam caller +15550199");

        // The server refuses "555-CALL" with the general failure, and refuses an already listed
        // number with the bad-request message. Both attempts reach the server, and neither list
        // changes.
        Dialog dialog = addDialog(home, "Typo", "555-CALL");
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        answerAlert(text(R.string.add_contacts_fail));
        dialog = addDialog(home, "Spam again", "+15550199");
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        answerAlert(text(R.string.bad_request_for_add_contacts));

        assertEquals(2, server.requests().stream().filter(call -> call.equals("POST /usa/users/u2/blacklist")).count());
        pick(home, R.id.whitelist_radio_btn);
        showsRows(home, "Office +15550123", "Lee +15550124");
        pick(home, R.id.blacklist_radio_btn);
        showsRows(home, "Spam caller +15550199");

        // A server out of reach gives no answer at all, and the add still says that it failed.
        server.stop();
        dialog = addDialog(home, "Dana", "+15550111");
        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        answerAlert(text(R.string.add_contacts_fail));
    }

    @Test
    public void aNumberIsTakenFromThePhonebookOnceContactsMayBeRead() throws Exception {
        // The fake phonebook is registered under the real contacts authority, so the app's contact
        // queries reach it.
        Robolectric.setupContentProvider(PhonebookProvider.class, ContactsContract.AUTHORITY);
        HomeActivity home = lists("user@example.com", "user-pass");
        showsRows(home, "Spam caller +15550199");

        Dialog dialog = addDialog(home, "", "");
        assertTrue(dialog.findViewById(R.id.add_from_contact).performClick());
        settle();
        // The test grants READ_CONTACTS itself and feeds the grant back to the activity, which
        // then starts the contact picker.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();

        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        // Returns contact 8 from the picker. The dialog fills in the name and number that the
        // provider holds for that id.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        settle();
        assertEquals("Robin Reed", ((EditText) dialog.findViewById(R.id.add_name_field)).getText().toString());
        assertEquals("+15550188", ((EditText) dialog.findViewById(R.id.add_contact_field)).getText().toString());

        assertTrue(dialog.findViewById(R.id.add_number).performClick());
        // The picked contact is added to the blacklist, where the dialog opened, above the
        // existing entry.
        showsRows(home, "Robin Reed +15550188", "Spam caller +15550199");
    }

    @Test
    public void theLastNumberSwipedAwayLeavesTheListSayingItIsEmpty() throws Exception {
        HomeActivity home = lists("user@example.com", "user-pass");
        showsRows(home, "Spam caller +15550199");
        swipeDelete(home, 0);
        waitUntil(() -> server.requests().contains("DELETE /usa/users/u2/blacklist/%2B15550199"));
        // With no rows left, the list shows its empty container with the blacklist's empty
        // message.
        View empty = list(home).getView().findViewById(R.id.empty_container);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(text(R.string.no_blacklist), ((TextView) list(home).getView().findViewById(R.id.empty_view)).getText().toString());

        pick(home, R.id.whitelist_radio_btn);
        showsRows(home, "Office +15550123", "Lee +15550124");
        pick(home, R.id.blacklist_radio_btn);
        // Reloading the blacklist from the server also yields the empty state with no rows, so the
        // deletion was kept.
        waitUntil(() -> list(home).getView() != null
                && list(home).getView().findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), rows(home));
    }

    @Test
    public void aUserWithoutListsIsToldSoInsteadOfTheListsScreen() throws Exception {
        // The admin account, whose blacklist is fetched under u1, gets an alert from the lists tab
        // and stays in Settings.
        HomeActivity home = settings("admin@example.com", "admin-pass");
        click(home, R.id.whitelist_blacklist_tab);
        answerAlert(text(R.string.playback_dub_point_not_available));
        assertTrue(shown(home) instanceof SettingsFragment);
    }
}
