/*
 * Receives fingerprint sensor callbacks and turns them into navigation, stored preferences and
 * dialogs. A caller builds it with a context and a flag for the sensor docking screen, sets a
 * FingerprintInterface listener, then calls startAuth; cancel stops the session. Success may open
 * HomeActivity, swap in the PIN setup screen, save the credentials held by
 * FingerprintPresenterModel and notify the listener. Errors, help messages and failures all go
 * through update, which switches on the code and keeps one alert dialog and an
 * authenticationFailed flag across calls.
 */
package net.pritator.playbacks.login.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback implements Constants.PreferenceKeys {

    private Context context;
    private CancellationSignal cancellationSignal;
    private FingerprintInterface mOnAuthenticationListener;
    /**
     * Set by onAuthenticationError and cleared on success or after a lockout dialog; it decides
     * whether a lockout schedules the delayed callBack.
     */
    private boolean authenticationFailed;
    private final boolean mIsSensorScreen;
    /**
     * The builder is kept and reused, so each not-recognized event re-applies the title, message
     * and button before create.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Last dialog created in update; several branches act only when it is non-null, meaning at
     * least one not-recognized event has occurred.
     */
    private AlertDialog alert;
    private int attemptCount;

    public FingerprintHandler(Context context, boolean isSensorScreen) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(context);
         /*Set this flag to true if it is navigating from sensor docking screen*/
        this.mIsSensorScreen = isSensorScreen;

    }

    /*Interface holds methods to receive fingerprint authentication events*/
    public void setOnAuthenticationListener(FingerprintInterface authenticationListener) {
        mOnAuthenticationListener = authenticationListener;
    }

    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // The signal is created before the permission check, so after any startAuth call cancel
        // has a signal to act on, even when authentication never starts.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null handler, so callbacks arrive on the main looper and go to this
        // object.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        attemptCount++;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The flag is set unless this is both the touch-ID login screen and the sensor screen.
        if (!PreferenceManager.getInstance(context).istouchIdLoginScreen() || !mIsSensorScreen) {
            authenticationFailed = true;
        }
        this.update(errorCode);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help ids go through the same switch in update as error codes.
        this.update(helpMsgId);
    }

    @Override
    public void onAuthenticationFailed() {
        // A plain mismatch carries no code, so 0 is passed to select the not-recognized dialog.
        this.update(0);
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        authenticationFailed = false;
        // Writes the toggle and reads it back; only when the read gives true does it notify the
        // listener and skip the rest.
        if (mIsSensorScreen) {
            PreferenceManager.getInstance(context).setSensorToggleStatus(true);
            if (PreferenceManager.getInstance(context).getSensorToggleStatus()) {
                mOnAuthenticationListener.onAuthenticationSuccess();
                return;
            }
        }
        // When the setup screen is off, credentials held in FingerprintPresenterModel are read
        // before navigation and stored after it.
        if (!PreferenceManager.getInstance(context).isSetUpScreenOn()) {
            String username = FingerprintPresenterModel.getInstance().getmUsername();
            String password = FingerprintPresenterModel.getInstance().getmPassword();
            if (PreferenceManager.getInstance(context).getIsDemoAccount()) {
                Intent intent = new Intent(context, HomeActivity.class);
                // Clearing the task makes HomeActivity the new root, so back does not return to
                // the login flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fragment", "fragment");
                context.startActivity(intent);
            } else {
                System.out.println("Is Authentication success:Handler"+PreferenceManager.getInstance(context).isAppFirstPinLock()+"Sensor status:"+PreferenceManager.getInstance(context).getSensorToggleStatus());
                if (PreferenceManager.getInstance(context).isAppFirstPinLock()){
                    // Needs the context to be a FragmentActivity that hosts login_container; the
                    // first-pin-lock flag is cleared so later successes go straight home.
                    FragmentUtil.replaceFragment((FragmentActivity) context, new OnPinSetUpParentScreen(), R.id.login_container);//replace with Pinsetup screen
                    PreferenceManager.getInstance(context).setAppFirstPinLock(false);
                } else {
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("fragment", "fragment");
                    context.startActivity(intent);
                }
            }
            // Runs after every branch above, recording that setup is done and touch ID is enabled.
            PreferenceManager.getInstance(context).setSetupScreenFirstDownloadFlag(false);
            PreferenceManager.getInstance(context).setSetupScreenFlag(true);
            PreferenceManager.getInstance(context).setTouchIDToggleButton(true);
            PreferenceManager.getInstance(context).setUsername(username);
            PreferenceManager.getInstance(context).setPassword(password);

        }

        // Also reached after the navigation above, so on the touch-ID login screen the listener
        // hears of success as well.
        if (PreferenceManager.getInstance(context).istouchIdLoginScreen()) {
            mOnAuthenticationListener.onAuthenticationSuccess();
        }
    }

    /**
     * Does nothing before startAuth has created a signal.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    /**
     * Acts only on codes 7, 0 and 5 and ignores any other. A pressed skip outside the sensor
     * screen silences all of them.
     */
    private void update(int errString) {

        if ((PreferenceManager.getInstance(context).isSkipPressed() && !mIsSensorScreen)) {
            return;
        }

        switch (errString) {
            case 7: // sensor locked out after too many attempts
                // On the sensor screen a lockout always reports failure to the listener; the error
                // dialog appears only if an earlier alert exists.
                if (mIsSensorScreen) {
                    if (alert != null) {
                        alert.dismiss();
                        showToast(context);
                    }
                    mOnAuthenticationListener.onAuthenticationFailed();
                } else {
                    if (alert != null) {
                        alert.dismiss();
                        // Off the sensor screen: on the touch-ID login screen the flag is cleared
                        // and failure reported. Otherwise, after an earlier error, the error
                        // dialog shows and callBack fires 31000 ms (31 s) later.
                        if (PreferenceManager.getInstance(context).istouchIdLoginScreen()) {
                            PreferenceManager.getInstance(context).setIsTouchIDLoginScreen(false);
                            mOnAuthenticationListener.onAuthenticationFailed();
                        } else if (authenticationFailed) {
                            showToast(context);
                            authenticationFailed = false;
                            // java.util.Timer runs the task on its own background thread, not the
                            // UI thread; cancelling inside run ends that thread after the single
                            // call.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mOnAuthenticationListener.callBack();
                                    timer.cancel();
                                }
                            }, 31000);
                        }
                    } else if (authenticationFailed) {
                        // Without an alert, callBack is scheduled the same way, but no dialog is
                        // shown and the flag stays set.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mOnAuthenticationListener.callBack();
                                timer.cancel();
                            }
                        }, 31000);
                    }
                }
                break;
            case 0: // fingerprint not recognized
                try {
                    // Any visible alert is dismissed first, so only one not-recognized dialog is
                    // on screen.
                    if (alert != null && alert.isShowing()) {
                        alert.dismiss();
                    }
                    alertDialog.setTitle(R.string.fingerprint_alert_heading)
                            .setMessage(R.string.fingerprint_alert_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    alert = alertDialog.create();
                    alert.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Code 5 acts only when an alert exists and replaces it with the touch-ID help
                // dialog.
                if (alert != null) {
                    alert.dismiss();
                    DialogUtil.showAlertDialogWithOneBtn(context, context.getString(R.string.app_name), context.getString(R.string.touchId_help), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }

    }

    /**
     * Despite its name, it shows a one-button alert with the touch-ID error text; a null context
     * does nothing.
     */
    private void showToast(Context context) {
        if (context != null) {
            DialogUtil.showAlertDialogWithOneBtn(context, context.getString(R.string.app_name), context.getString(R.string.touchId_error), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }
}
