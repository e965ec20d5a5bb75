/*
 * Switches the app language through Settings and checks the screen texts in each language.
 * chooseLanguage opens the language list and clicks the row whose shown name matches. Choosing the
 * language already in use opens no dialog. Choosing another asks for confirmation, then returns to
 * Settings with its labels in the new language. Because of that, the way back uses the Dutch name
 * for English.
 */
package net.pritator.playbacks.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.profile.ui.LanguageSelectionFragment;
import net.pritator.playbacks.profile.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Switching the app language from the settings between English and Dutch. */
public class LanguageTest extends AppTestBase {

    private String shownText(HomeActivity home, int id) {
        // Reads the text from a view of the activity's current layout. It is called again after
        // each switch, so it sees the relabelled screen.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Opens the language list from the settings and taps the row that reads the given name. */
    private void chooseLanguage(HomeActivity home, String name) {
        click(home, R.id.language_selection_layout);
        assertTrue(shown(home) instanceof LanguageSelectionFragment);
        RecyclerView list = shown(home).getView().findViewById(R.id.recycler_view);
        // Only rows already laid out as children are searched. If no shown name matches, the test
        // fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.languages)).getText().toString())) {
                // The click goes to the row's layout, not to the text view holding the name.
                assertTrue(row.findViewById(R.id.language_layout).performClick());
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void choosingDutchShowsTheScreensInDutchAndEnglishTurnsThemBack() throws Exception {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "user@example.com", "user-pass");
        HomeActivity home = toRecordings(login);
        click(home, R.id.setting_btn);
        assertEquals("English", shownText(home, R.id.language_name));

        // Tapping the language in use asks nothing.
        chooseLanguage(home, "English");
        settle();
        // Passes if no dialog was ever shown, or if the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Back leaves the language list so that chooseLanguage can open it again from Settings.
        home.onBackPressed();
        settle();

        chooseLanguage(home, "Dutch");
        // The confirmation is written in the current language and names the chosen one.
        answerAlert("Switch the app language to Dutch?");
        assertTrue(shown(home) instanceof SettingsFragment);
        // After the switch, the logout, language and title labels read in Dutch.
        assertEquals("Uitloggen", shownText(home, R.id.logout_text));
        assertEquals("Nederlands", shownText(home, R.id.language_name));
        assertEquals("Instellingen", shownText(home, R.id.pritator_text));

        // With Dutch in use, the list names English "Engels", and that text is the one matched.
        chooseLanguage(home, "Engels");
        answerAlert("De taal van de app wijzigen in Engels?");
        assertTrue(shown(home) instanceof SettingsFragment);
        assertEquals("Log out", shownText(home, R.id.logout_text));
        assertEquals("English", shownText(home, R.id.language_name));
        assertEquals("Settings", shownText(home, R.id.pritator_text));
    }
}
