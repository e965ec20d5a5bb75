package net.pritator.playbacks.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;

/** J30 and J31: the tutorials and the about, terms and privacy pages, opened from the settings. */
public class WebPagesTest extends AppTestBase {

    private HomeActivity settings() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        click(home, R.id.setting_btn);
        return home;
    }

    private String loaded(HomeActivity home) {
        WebView page = shown(home).getView().findViewById(R.id.web_view);
        return shadowOf(page).getLastLoadedUrl();
    }

    private String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.pritator_text)).getText().toString();
    }

    /** Taps the view and returns the browser intent that it started. */
    private Intent opens(HomeActivity home, View link) {
        assertTrue(link.performClick());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /** Goes back from a page to the settings. */
    private void back(HomeActivity home) {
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
        back(home);

        int[][] pages = {{R.id.terms_conditions, R.string.terms_conditions, R.string.terms_and_condition_url},
                {R.id.privacy_policy, R.string.privacy_policy, R.string.privacy_settings_url}};
        for (int[] page : pages) {
            click(home, page[0]);
            assertEquals(text(page[1]), title(home));
            assertEquals(text(page[2]), loaded(home));
            assertEquals(View.GONE, shown(home).getView().findViewById(R.id.learn_about_pritator_txt).getVisibility());
            back(home);
        }
    }
}
