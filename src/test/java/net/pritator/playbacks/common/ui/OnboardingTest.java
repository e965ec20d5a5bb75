/*
 * Drives the app under Robolectric from launch through login, the splash clip and the onboarding
 * pager to the permission screen, and checks the preferences and dialogs that each permission
 * answer leaves behind. toOnboarding, and the tests that repeat its steps, wait for either the
 * skip link on the login screen or an activity the login has already started, because login may go
 * straight on to the home screen. answerPermissions plays the system prompt: it sends a result
 * with the permission names and grant codes back against the last request, and when granting it
 * first grants them in the application shadow so that later checks agree. The dialog helpers act
 * on the most recent dialog, so they must run right after the tap that opens it.
 */
package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.login.ui.PinLoginScreen;
import net.pritator.playbacks.player.ui.RecordingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The onboarding pages and the permission screen after the first login, and again when the settings ask for them. */
public class OnboardingTest extends AppTestBase {

    /** Logs in from the launcher and plays the splash clip, which leads to the onboarding. */
    private HomeActivity toOnboarding(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        // Either the screen with skip_text appears or the login has already started the next
        // activity; skip is tapped only in the first case, so both paths end on the home screen.
        waitUntil(() -> login.findViewById(R.id.skip_text) != null || shadowOf(login).peekNextStartedActivity() != null);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            click(login, R.id.skip_text);
        }
        HomeActivity home = follow(login, HomeActivity.class);
        // The splash fragment is found by its tag, and its clip is played only once it is
        // attached.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("splash") != null);
        playSplashVideoToEnd(home);
        // When the clip ends, the shown fragment must be the onboarding one, or the helper fails.
        assertTrue(shown(home) instanceof OnBoardScreenFragment);
        return home;
    }

    /** The page of the pager that shows the given title. */
    private View page(ViewPager pager, int title) {
        // The pager holds only the pages it has laid out as children, so a page is found by its
        // title text rather than by index; a title not among them ends in an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(title).equals(((TextView) page.findViewById(R.id.onboard_page_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + text(title));
    }

    /** Answers the permission request that the screen made last, as the person does in the system prompt. */
    private void answerPermissions(HomeActivity home, String[] expected, boolean grant) {
        // Checks that the screen asked for exactly the expected permissions, in this order, before
        // the request is answered.
        assertArrayEquals(expected, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The permission request shows up as an activity started for result, and the answer is
        // delivered against its intent.
        Intent prompt = shadowOf(home).getNextStartedActivityForResult().intent;
        // Each requested permission gets one result code, all granted or all denied; for the three
        // RECORDING permissions with grant false, that is three PERMISSION_DENIED entries.
        int[] results = new int[expected.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the application shadow lets the app's later permission checks see the
            // same state as the result sent below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(expected);
        }
        // The extras use the platform's request-permissions keys, which the activity unpacks into
        // its permission-result callback.
        shadowOf(home).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", expected)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        settle();
    }

    /**
     * The three permissions that the microphone option requests together, in the order the screen
     * asks for them.
     */
    private static final String[] RECORDING = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void pressDialogButton(int which) {
        // performClick returns true only when the button has a click listener, so this also proves
        // the button does something.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick());
        settle();
    }

    private String dialogMessage() {
        // String.valueOf turns a null text into the string null instead of throwing, so a missing
        // message fails the equality check below.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return String.valueOf(message.getText());
    }

    /**
     * Walks to the last of the four pages and its get-started button, answers the three permission
     * options differently, and checks that a second launch goes past the onboarding.
     */
    @Test
    public void pagesLeadToThePermissionsAndContinueToTheRecordings() throws Exception {
        HomeActivity home = toOnboarding("user@example.com", "user-pass");
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The first page offers skip; the last page, checked below, hides it and offers get
        // started instead.
        assertEquals(View.VISIBLE, page(pager, R.string.onboard_title_recordings).findViewById(R.id.skip_text).getVisibility());
        // Moving to index 3 makes the pager lay out the last page, so page can find it among the
        // children.
        pager.setCurrentItem(3);
        settle();
        View last = page(pager, R.string.onboard_title_security);
        assertEquals(View.GONE, last.findViewById(R.id.skip_text).getVisibility());
        assertTrue(last.findViewById(R.id.get_started_button).performClick());
        settle();
        assertTrue(shown(home) instanceof PermissionScreenFragment);

        PreferenceManager prefs = PreferenceManager.getInstance(home);
        click(home, R.id.push_notify);
        // Accepting the push dialog stores the allow flag as 1 and turns the upload status on.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertEquals(1, prefs.getAllowPermissionToPushNotification());
        assertTrue(prefs.getMeetingRecorderUploadStatus());

        click(home, R.id.microphone);
        answerPermissions(home, RECORDING, true);
        // A granted microphone request disables its radio button and leaves the denied flag false.
        assertFalse(home.findViewById(R.id.radio_btn2).isEnabled());
        assertFalse(prefs.isrecorderPermissionDenied());

        click(home, R.id.conact_access);
        // Contacts asks for READ_CONTACTS alone; denying it shows the contacts message and leaves
        // the contact preference false.
        answerPermissions(home, new String[]{Manifest.permission.READ_CONTACTS}, false);
        assertEquals(text(R.string.contacts_access_msg), dialogMessage());
        assertFalse(prefs.isContactPermission());

        click(home, R.id.btn_continue);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        // The onboarding shows once.
        HomeActivity next = launch();
        waitUntil(() -> shown(next) instanceof RecordingsFragment);
    }

    /**
     * Each character picks its keypad button by subtracting '0', so '1' clicks digits[1]; pin must
     * hold only the characters 0 to 9.
     */
    private void typePin(Activity screen, String pin) {
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char digit : pin.toCharArray()) {
            click(screen, digits[digit - '0']);
        }
    }

    /**
     * Rotating while the splash is up recreates the activity; the splash fragment must come back
     * on the new instance and be gone once its clip ends.
     */
    @Test
    public void theSplashClipTurnedWithTheScreenPlaysOnToItsEnd() throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        waitUntil(() -> login.findViewById(R.id.skip_text) != null || shadowOf(login).peekNextStartedActivity() != null);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            click(login, R.id.skip_text);
        }
        HomeActivity started = follow(login, HomeActivity.class);
        waitUntil(() -> started.getSupportFragmentManager().findFragmentByTag("splash") != null);
        // rotate returns the recreated activity, so the later wait and checks use home, not
        // started.
        HomeActivity home = rotate(started);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("splash") != null);
        playSplashVideoToEnd(home);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("splash"));
    }

    /**
     * Sets a PIN at first login, turns the onboarding back on in the settings, and checks that the
     * next unlock shows it and that skip goes to the recordings.
     */
    @Test
    public void theSettingsToggleShowsThePagesAgainAfterUnlockAndSkipGoesStraightToTheRecordings() throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OnPinSetUpParentScreen);
        // The set-up screen takes the six-digit PIN twice before the home screen starts.
        typePin(login, "111111");
        typePin(login, "111111");
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        click(home, R.id.setting_btn);
        // The switches answer once the device's settings have come and the screen stops loading.
        waitUntil(() -> shown(home).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The toggle sets the onboarding preference that the next launch reads.
        home.findViewById(R.id.onboard_tutorial_toggle).performClick();
        settle();
        assertTrue(PreferenceManager.getInstance(home).isOnboardScreen());

        // With a PIN set, a new launch opens the PIN screen, and the onboarding comes only after
        // the PIN is typed.
        HomeActivity next = launch();
        waitUntil(() -> shown(next) instanceof PinLoginScreen);
        typePin(next, "111111");
        waitUntil(() -> shown(next) instanceof OnBoardScreenFragment);
        click(next, R.id.skip_text);
        waitUntil(() -> shown(next) instanceof RecordingsFragment);
    }

    /**
     * The trial account gets the demo message for push and for contacts, and no contact
     * permission, while the microphone still makes a real request that starts with RECORD_AUDIO.
     */
    @Test
    public void aTrialAccountMayAllowTheMicrophoneButNotPushOrContacts() throws Exception {
        HomeActivity home = toOnboarding("demo@example.com", "demo-pass");
        click(home, R.id.skip_text);
        assertTrue(shown(home) instanceof PermissionScreenFragment);
        click(home, R.id.push_notify);
        assertEquals(text(R.string.demo_user_access_message), dialogMessage());
        // Dismissing the dialog here means the next getLatestDialog returns the one that the
        // following tap opens.
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.conact_access);
        assertEquals(text(R.string.demo_user_access_message), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(PreferenceManager.getInstance(home).isContactPermission());
        click(home, R.id.microphone);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Denying the microphone sets the denied flag; the next tap goes through the app-details
     * settings screen instead of a new request, and granting there clears the flag.
     */
    @Test
    public void aDeniedMicrophoneIsAskedForThroughTheAppSettingsAfterwards() throws Exception {
        HomeActivity home = toOnboarding("user@example.com", "user-pass");
        click(home, R.id.skip_text);
        PreferenceManager prefs = PreferenceManager.getInstance(home);
        click(home, R.id.microphone);
        answerPermissions(home, RECORDING, false);
        assertEquals(text(R.string.microphone_access_msg), dialogMessage());
        assertTrue(prefs.isrecorderPermissionDenied());
        // The negative button closes the message and stays on the permission screen.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);

        // The next tap asks through the app's system settings, where the person allows it.
        Object prompt = shadowOf(home).getLastRequestedPermission();
        click(home, R.id.microphone);
        // The same request object as before shows that the second tap made no new permission
        // request.
        assertTrue(prompt == shadowOf(home).getLastRequestedPermission());
        assertEquals(text(R.string.microphone_access_msg), dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Several activities may have been started for result, and the loop takes them in turn
        // until it reaches the app-details settings intent.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(home).getNextStartedActivityForResult().intent;
        }
        // The permissions are granted before the settings screen returns, as if the person allowed
        // them there; on the cancelled result the app checks again and ticks the radio button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORDING);
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(((android.widget.RadioButton) home.findViewById(R.id.radio_btn2)).isChecked());
        assertFalse(home.findViewById(R.id.radio_btn2).isEnabled());
        assertFalse(prefs.isrecorderPermissionDenied());
    }
}
