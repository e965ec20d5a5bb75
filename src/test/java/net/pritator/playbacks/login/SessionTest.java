package net.pritator.playbacks.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.ForgotPasswordFragment;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J03 and J04: a forgotten password reset from the login screen; a free-trial sign-up and its first login. */
public class SessionTest extends AppTestBase {

    private LoginActivity loginScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        return follow(home, LoginActivity.class);
    }

    private void selectRegion(LoginActivity login, String region) {
        Spinner regions = login.findViewById(R.id.top_spinner);
        for (int i = 0; i < regions.getCount(); i++) {
            if (regions.getItemAtPosition(i).equals(region)) {
                regions.setSelection(i);
            }
        }
        settle();
    }

    private void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
    }

    private Object screen(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    /** Waits for an alert with the message and taps its button; each alert is answered once. */
    private void answerAlert(String message) throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return shown != null && dialog.isShowing() && message.equals(shown.getText().toString());
        });
        assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());
        settle();
    }

    /** On the login screen, taps the e-mail field, then the forgot-password link it brings up. */
    private void openForgotPassword(LoginActivity login) {
        View link = login.findViewById(R.id.forgot_pwd_txt);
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
        assertEquals(1, server.requests().size());

        type(login, R.id.forgot_password_email, "   ");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.invalid_email));
        type(login, R.id.forgot_password_email, "user-at-example.com");
        click(login, R.id.forgot_password_send);
        answerAlert(text(R.string.reset_password_error));
        assertEquals(1, server.requests().size());
        assertTrue(screen(login) instanceof ForgotPasswordFragment);
    }
}
