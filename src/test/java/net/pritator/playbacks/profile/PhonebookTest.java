/*
 * Checks the Settings phonebook toggle under Robolectric by comparing whitelist rows before and
 * after each change. Each test first registers PhonebookProvider as the contacts content provider,
 * then logs in and opens Settings. Turning the toggle on goes through a READ_CONTACTS request, and
 * the test answers that request itself. The first test grants it at once. The second denies it,
 * then grants it from the app's page in the system settings. whitelistShows always ends back on
 * Settings, so the same toggle view can be checked again after each list check.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.contact.ui.ContactFragment;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** With the phonebook switch on in Settings, numbers show as the phonebook's names. */
public class PhonebookTest extends AppTestBase {

    /**
     * Reads the row texts from the fragment in the shown fragment's child container. If the view
     * or the recycler is not there yet, it returns an empty list rather than throwing, so a
     * waitUntil predicate built on it is just false until the list exists.
     */
    private List<String> rows(HomeActivity home) {
        View list = shown(home).getChildFragmentManager().findFragmentById(R.id.child_fragment_container).getView();
        RecyclerView recycler = list == null ? null : list.findViewById(R.id.recycler_view);
        return recycler == null ? List.of() : ContactListTest.rows(recycler);
    }

    /** Logs in from the launcher and opens Settings, once it shows the device's settings. */
    private HomeActivity settings() throws Exception {
        // Ends on Settings after logging in and passing through the recordings screen; the tests
        // then look up phonebook_toggle on this activity.
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        openSettings(home);
        return home;
    }

    /** From Settings: opens the whitelist, waits for its rows, and goes back to Settings. */
    private void whitelistShows(HomeActivity home, String... rows) throws InterruptedException {
        // The list switch exists only on ContactFragment, so the tab is opened and the fragment
        // checked before the whitelist radio button is picked.
        click(home, R.id.whitelist_blacklist_tab);
        assertTrue(shown(home) instanceof ContactFragment);
        pick(home, R.id.whitelist_radio_btn);
        // Compares the whole ordered list, so an extra row, a missing row, rows in another order,
        // or "Office +15550123" where "Office Desk +15550123" is expected all keep the wait going.
        waitUntil(() -> rows(home).equals(List.of(rows)));
        // Returning to SettingsFragment is asserted so the caller's next tap reaches the live
        // Settings toggle, not the list screen.
        home.onBackPressed();
        settle();
        assertTrue(shown(home) instanceof SettingsFragment);
    }

    /** Taps one of the list switch's radio buttons (they have no click listener of their own). */
    private void pick(HomeActivity home, int id) {
        ((android.widget.RadioButton) home.findViewById(id)).performClick();
        // Lets the checked-change handling run before the caller reads the list.
        settle();
    }

    @Test
    public void thePhonebookSwitchAsksForTheContactsAndShowsTheirNames() throws Exception {
        // The provider is registered before any screen opens, so every contacts query this test
        // causes is answered by PhonebookProvider.
        Robolectric.setupContentProvider(PhonebookProvider.class, ContactsContract.AUTHORITY);
        HomeActivity home = settings();
        ToggleButton phonebook = home.findViewById(R.id.phonebook_toggle);
        // Off by default, so the first list shows the labels the numbers were saved with.
        assertFalse(phonebook.isChecked());
        whitelistShows(home, "Office +15550123", "Lee +15550124");

        phonebook.performClick();
        settle();
        // The tap alone does not check the toggle; it asks for a permission. The request is
        // captured and must name READ_CONTACTS and nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(request.requestedPermissions));
        // The shadow application is granted the permission before the result arrives, so a
        // permission check made when the result is handled sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric shows no permission dialog, so the result callback is called by hand with
        // the request's own code and permission array.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(phonebook.isChecked());
        // A number in the phonebook shows its name there; another keeps the label it was saved with.
        whitelistShows(home, "Office Desk +15550123", "Lee +15550124");

        // Turning it off needs no permission answer, and the saved labels come back.
        phonebook.performClick();
        settle();
        assertFalse(phonebook.isChecked());
        whitelistShows(home, "Office +15550123", "Lee +15550124");
    }

    @Test
    public void contactsDeniedAtFirstCanBeAllowedInTheSystemSettings() throws Exception {
        Robolectric.setupContentProvider(PhonebookProvider.class, ContactsContract.AUTHORITY);
        HomeActivity home = settings();
        ToggleButton phonebook = home.findViewById(R.id.phonebook_toggle);

        phonebook.performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Denied: the result is delivered with PERMISSION_DENIED and nothing is granted, so the
        // toggle must stay off.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertFalse(phonebook.isChecked());

        // The alert leads to the app's page in the system settings, where contacts are allowed.
        answerAlert(text(R.string.contacts_access_msg));
        // Answering the contacts_access_msg alert starts an activity. It must be the app-details
        // settings action, with a "package:" URI naming this app.
        Intent systemSettings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, systemSettings.getAction());
        assertEquals("package:" + home.getPackageName(), systemSettings.getDataString());
        // The permission is granted while the app is away, as a person would do on that page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The result code is RESULT_CANCELED, yet the toggle turns on. So the app looks at the
        // permission itself when it comes back, not at the result code.
        shadowOf(home).receiveResult(systemSettings, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(phonebook.isChecked());
        whitelistShows(home, "Office Desk +15550123", "Lee +15550124");
    }
}
