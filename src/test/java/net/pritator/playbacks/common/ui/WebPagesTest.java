/*
 * Opens the settings after login and checks the pages reached from them: the tutorials, which load
 * a YouTube playlist in a WebView, and the about, terms and privacy pages in the shared web-view
 * fragment. Each page hides the bottom toolbar, and back asserts every time that it returns to the
 * settings with the toolbar showing. A link is checked by tapping it and reading the ACTION_VIEW
 * intent the activity started. The last test starts a meeting recording first and checks that
 * opening the tutorials asks to stop it, and that only the positive answer stops the recording
 * service, which is read from the activity by reflection.
 */
package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.profile.ui.SettingsFragment;
import net.pritator.playbacks.recorder.RecorderTestBase;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tutorials and the about, terms and privacy pages, opened from the settings. The
 * device is the recorder tests' one (a microphone, free storage), for the tutorials' question
 * while a meeting is being recorded.
 */
public class WebPagesTest extends RecorderTestBase {

    /**
     * Every test starts here: login, the recordings, then the settings button.
     */
    private HomeActivity settings() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        click(home, R.id.setting_btn);
        return home;
    }

    private String loaded(HomeActivity home) {
        WebView page = shown(home).getView().findViewById(R.id.web_view);
        // The shadow keeps the last URL passed to the WebView for loading, so this is the page it
        // was told to load, not one that finished loading.
        return shadowOf(page).getLastLoadedUrl();
    }

    private String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.pritator_text)).getText().toString();
    }

    /** Taps the view and returns the browser intent that it started. */
    private Intent opens(HomeActivity home, View link) {
        // performClick is true only when the view has a click listener, and the next started
        // activity must then be a view intent.
        assertTrue(link.performClick());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /** The request for an image on a page, not for the page itself. */
    private WebResourceRequest image(String url) {
        // isForMainFrame returns false, which marks the request as one for a resource inside the
        // page.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** Goes back from a page to the settings. */
    private void back(HomeActivity home) {
        // back asserts the settings screen and a visible toolbar, so a page that leaves the
        // toolbar hidden fails here.
        home.onBackPressed();
        settle();
        assertTrue(shown(home) instanceof SettingsFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_tool_bar).getVisibility());
    }

    @Test
    public void tutorialsShowThePlaylistAndOpenInYoutube() throws Exception {
        HomeActivity home = settings();
        click(home, R.id.tutorials_tab);
        assertTrue(shown(home) instanceof TutorialFragment);
        assertEquals(text(R.string.tutorial), title(home));
        // Only the prefix is compared, so any playlist id passes.
        assertTrue(loaded(home).startsWith("https://www.youtube.com/playlist?list="));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_tool_bar).getVisibility());
        View youtube = shown(home).getView().findViewById(R.id.play_in_youtube);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        assertEquals(text(R.string.tutorials_url), opens(home, youtube).getDataString());
        back(home);
    }

    @Test
    public void aboutTermsAndPrivacyShowTheirPages() throws Exception {
        HomeActivity home = settings();
        click(home, R.id.about_pritator);
        assertTrue(shown(home) instanceof CommonWebViewFragment);
        assertEquals(text(R.string.about_pritator), title(home));
        assertEquals(text(R.string.about_pritator_url), loaded(home));
        View learnMore = shown(home).getView().findViewById(R.id.learn_about_pritator_txt);
        assertEquals(View.VISIBLE, learnMore.getVisibility());
        assertEquals(text(R.string.learn_more_about_pritator_url), opens(home, learnMore).getDataString());
        // An image of the page that fails to load leaves the page shown.
        WebView about = shown(home).getView().findViewById(R.id.web_view);
        // The page's web client is called directly with an image request and a not-found error, as
        // the WebView would report them.
        shadowOf(about).getWebViewClient().onReceivedError(about, image(text(R.string.about_pritator_url) + "/logo.png"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            @Override
            public CharSequence getDescription() {
                return "Not found";
            }
        });
        settle();
        assertTrue(shown(home) instanceof CommonWebViewFragment);
        back(home);

        // Each row holds the tab to click, the expected title string and the expected URL string.
        int[][] pages = {{R.id.terms_conditions, R.string.terms_conditions, R.string.terms_and_condition_url},
                {R.id.privacy_policy, R.string.privacy_policy, R.string.privacy_settings_url}};
        for (int[] page : pages) {
            click(home, page[0]);
            assertEquals(text(page[1]), title(home));
            assertEquals(text(page[2]), loaded(home));
            // Only the about page shows the learn-more link.
            assertEquals(View.GONE, shown(home).getView().findViewById(R.id.learn_about_pritator_txt).getVisibility());
            back(home);
        }
    }

    /** The recorder service that the home screen is bound to. */
    private AudioRecordService microphone(HomeActivity home) {
        try {
            // mAudioService is a declared field of HomeActivity that is read by reflection; if the
            // field cannot be found, this throws an AssertionError.
            Field field = HomeActivity.class.getDeclaredField("mAudioService");
            field.setAccessible(true);
            return (AudioRecordService) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The question asked last, answered with the button (positive or negative). */
    private void answer(String question, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is compared before any click, so a different dialog on top fails here
        // instead of being answered.
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button1 is the dialog's positive button and button2 its negative one, as
        // the calls below use them.
        assertTrue(dialog.findViewById(button).performClick());
        settle();
    }

    @Test
    public void tutorialsAskToStopARunningRecordingFirst() throws Exception {
        HomeActivity home = settings();
        click(home, R.id.meeting_recorder_btn);
        // The user's first dub point, then a recording.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.label_field) != null);
        Dialog create = ShadowDialog.getLatestDialog();
        ((Spinner) create.findViewById(R.id.products)).setSelection(1);
        ((EditText) create.findViewById(R.id.label_field)).setText("Team room");
        assertTrue(create.findViewById(R.id.submit).performClick());
        waitUntil(() -> shown(home) instanceof MeetingRecorderFragment);
        ((EditText) home.findViewById(R.id.recorder_filename)).setText("Weekly sync");
        home.findViewById(R.id.record_btn).performClick();
        // The bound service's isRecording is polled until the recording has begun.
        waitUntil(() -> microphone(home).isRecording());

        click(home, R.id.setting_btn);
        click(home, R.id.tutorials_tab);
        // Declining keeps the settings shown and the recording running.
        answer(text(R.string.recording_msg_youtube), android.R.id.button2);
        assertTrue(shown(home) instanceof SettingsFragment);
        assertTrue(microphone(home).isRecording());

        click(home, R.id.tutorials_tab);
        // Accepting stops the recording, opens the tutorials and hides the sound bar.
        answer(text(R.string.recording_msg_youtube), android.R.id.button1);
        assertTrue(shown(home) instanceof TutorialFragment);
        assertFalse(microphone(home).isRecording());
        assertEquals(View.GONE, home.findViewById(R.id.recorder_sound_bar).getVisibility());
        // The recording was stopped: back on the settings, the tutorials open without asking.
        back(home);
        click(home, R.id.tutorials_tab);
        assertTrue(shown(home) instanceof TutorialFragment);
    }
}
