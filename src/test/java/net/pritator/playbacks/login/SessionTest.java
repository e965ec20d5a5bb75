/*
 * Tests the password reset and the free-trial sign-up on the login screen against the stub server.
 * loginScreen launches HomeActivity with a launcher intent and follows it to LoginActivity.
 * selectRegion picks a region in the top spinner by its label, and each text change is followed by
 * settle so that pending main-looper work runs before the next step. Checks combine the alert that
 * is answered, the fragment in the login container, field errors, and the server's request list
 * and mailed passwords. A request count that stays the same shows that bad input never reached the
 * server.
 */
package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.DemoUserSignUp;
import net.pritator.playbacks.login.ui.ForgotPasswordFragment;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.LoginFragment;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A forgotten password reset from the login screen; a free-trial sign-up and its first login. */
public class SessionTest extends AppTestBase {

    private LoginActivity loginScreen() {
        // A MAIN intent with the LAUNCHER category, like a launcher tap; setup() takes the
        // activity through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return follow(home, LoginActivity.class);
    }

    private void selectRegion(LoginActivity login, String region) {
        Spinner regions = login.findViewById(R.id.top_spinner);
        // Compares each item with the label; if several match the last one is selected, and if
        // none match the selection stays as it was.
        for (int i = 0; i < regions.getCount(); i++) {
            if (regions.getItemAtPosition(i).equals(region)) {
                regions.setSelection(i);
            }
        }
        // Settling lets the spinner's selection listener run before the next step.
        settle();
    }

    private void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
    }

    private Object screen(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }
    /** On the login screen, taps the e-mail field, then the forgot-password link it brings up. */
    private void openForgotPassword(LoginActivity login) {
        View link = login.findViewById(R.id.forgot_pwd_txt);
        // The forgot-password link stays hidden until the e-mail field has focus; requestFocus
        // returns true only when the field takes it.
        assertEquals(View.GONE, link.getVisibility());
        assertTrue(login.findViewById(R.id.user_name).requestFocus());
        settle();
        assertEquals(View.VISIBLE, link.getVisibility());
        click(login, R.id.forgot_pwd_txt);
        assertTrue(screen(login) instanceof ForgotPasswordFragment);
    }

    @Test
    public void forgotPasswordMailsANewPasswordAndReturnsToLogin() throws Exception {
        LoginActivity login = loginScreen();
        selectRegion(login, text(R.string.usa_region));
        openForgotPassword(login);
        type(login, R.id.forgot_password_email, "user@example.com");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.fingerprint_forgot_password_success));
        assertTrue(screen(login) instanceof LoginFragment);
        // A new password was mailed and the reset went to the USA client path, matching the chosen
        // region.
        assertNotNull(server.mailedPassword("user@example.com"));
        assertTrue(server.requests().contains("POST /usa/clients/client-usa/password-resets"));
    }

    @Test
    public void forgotPasswordShowsServerErrorAndRefusesEmptyOrMalformedAddress() throws Exception {
        LoginActivity login = loginScreen();
        selectRegion(login, text(R.string.usa_region));
        openForgotPassword(login);
        type(login, R.id.forgot_password_email, "nobody@example.com");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.reset_password_error));
        // Only this one reset request has reached the server.
        assertEquals(1, server.requests().size());

        // A blank address gives invalid_email and a malformed one gives reset_password_error, but
        // the unchanged count shows neither was sent.
        type(login, R.id.forgot_password_email, "   ");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.invalid_email));
        type(login, R.id.forgot_password_email, "user-at-example.com");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.reset_password_error));
        assertEquals(1, server.requests().size());
        assertTrue(screen(login) instanceof ForgotPasswordFragment);
    }

    private void signUp(LoginActivity login, String email) {
        click(login, R.id.demo_user_txt);
        assertTrue(screen(login) instanceof DemoUserSignUp);
        type(login, R.id.demo_user_email, email);
        type(login, R.id.demo_user_firstname, "Tia");
        type(login, R.id.demo_user_lastname, "Trial");
        ((CheckBox) login.findViewById(R.id.terms_and_conditions_checkbox)).setChecked(true);
        click(login, R.id.signup_image);
    }

    private String error(LoginActivity activity, int id) {
        // String.valueOf turns a missing error into "null", so a missing error fails the
        // comparison instead of throwing.
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    @Test
    public void freeTrialSignUpThenLoginWithMailedPasswordAsTrialAccount() throws Exception {
        LoginActivity login = loginScreen();
        selectRegion(login, text(R.string.usa_region));
        signUp(login, "tia@example.com");
        answerAlert(text(R.string.demo_user_creation_success_txt));
        assertTrue(screen(login) instanceof LoginFragment);
        // After sign-up the region switches to sandbox and the trial link is hidden; the sign-up
        // went to the sandbox path even though USA was chosen.
        assertEquals(text(R.string.sandbox_region), ((Spinner) login.findViewById(R.id.top_spinner)).getSelectedItem());
        assertEquals(View.GONE, login.findViewById(R.id.demo_user_txt).getVisibility());
        assertEquals("POST /sandbox-lab/clients/client-sandbox-lab/signups", server.requests().get(0));

        type(login, R.id.user_name, "tia@example.com");
        // The password the server mailed at sign-up is the one used to log in.
        type(login, R.id.user_pwd, server.mailedPassword("tia@example.com"));
        click(login, R.id.login_image);
        // Login either starts the next activity or finishes, so the wait takes either sign.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
        // The stored flag marks the session as a demo account.
        assertTrue(PreferenceManager.getInstance(login).getIsDemoAccount());
        HomeActivity home = follow(login, HomeActivity.class);
        throughIntro(home);
        // A first trial login opens the meeting recorder; the settings a trial account may not change stay shut.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MeetingRecorderFragment);
        click(home, R.id.setting_btn);
        // Opening the region setting is refused for a trial account with the demo access message.
        click(home, R.id.region_selection_layout);
        answerAlert(text(R.string.demo_user_access_message));
    }

    @Test
    public void freeTrialSignUpShowsTakenAddressAndRefusesIncompleteForm() throws Exception {
        LoginActivity login = loginScreen();
        // No region is chosen here; the taken address still produces exactly one sign-up request.
        signUp(login, "user@example.com");
        answerAlert(text(R.string.signup_error_email_taken));
        assertTrue(screen(login) instanceof DemoUserSignUp);
        assertEquals(1, server.requests().size());

        // Each check fixes the earlier field before testing the next, so each click meets one
        // fault: empty e-mail, malformed e-mail, empty last name, unchecked terms.
        type(login, R.id.demo_user_email, " ");
        click(login, R.id.signup_image);
        assertEquals(text(R.string.email_empty_error), error(login, R.id.demo_user_email));
        type(login, R.id.demo_user_email, "tia-at-example.com");
        click(login, R.id.signup_image);
        assertEquals(text(R.string.demo_user_valid_email_txt), error(login, R.id.demo_user_email));
        type(login, R.id.demo_user_email, "tia@example.com");
        type(login, R.id.demo_user_lastname, "");
        click(login, R.id.signup_image);
        assertEquals(text(R.string.lastname_empty_error), error(login, R.id.demo_user_lastname));
        type(login, R.id.demo_user_lastname, "Trial");
        ((CheckBox) login.findViewById(R.id.terms_and_conditions_checkbox)).setChecked(false);
        click(login, R.id.signup_image);
        assertEquals(text(R.string.demo_user_terms_condition_txt),
                String.valueOf(((CheckBox) login.findViewById(R.id.terms_and_conditions_checkbox)).getError()));
        // None of the refused forms was sent, and no password was mailed for the new address.
        assertEquals(1, server.requests().size());
        assertNull(server.mailedPassword("tia@example.com"));

        // A server out of reach gives no answer at all, and the sign-up still says that it failed.
        ((CheckBox) login.findViewById(R.id.terms_and_conditions_checkbox)).setChecked(true);
        // With the server stopped, the click gets no answer, and the sign-up still shows the
        // generic error and stays on the form.
        server.stop();
        click(login, R.id.signup_image);
        answerAlert(text(R.string.signup_error));
        assertTrue(screen(login) instanceof DemoUserSignUp);
    }
}
