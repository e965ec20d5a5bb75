/*
 * Hosts the login flow. It applies the saved language, picks a touch-ID or password login fragment
 * for the single container R.id.login_container, and warns once on rooted devices. Button
 * callbacks from the hosted fragments load the chosen region's base URL and client credentials
 * into BaseUrlManager before opening the forgot-password or demo sign-up screens. After a
 * successful login, onLoginSuccess reads PreferenceManager flags and isHardwareDetected to go
 * either to HomeActivity or to a PIN or fingerprint setup screen. A PIN lock-screen path built on
 * PFLockScreenFragment shares the isverify flag with mCodeListener to tell the entry step from the
 * confirmation step. BaseFragment toolbar and sound bar callbacks are answered with fixed values
 * or no-ops.
 */
package net.pritator.playbacks.login.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.beautycoder.pflockscreen.security.PFResult;
import com.beautycoder.pflockscreen.viewmodels.PFPinCodeViewModel;
import com.beautycoder.pflockscreen.views.PFCodeView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.Iterator;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.Config;
import net.pritator.playbacks.common.dto.ConfigList;
import net.pritator.playbacks.common.locale.LocaleHelper;
import net.pritator.playbacks.common.presenter.RootedDeviceDetectorImpl;
import net.pritator.playbacks.common.ui.AppKillInvokeService;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.common.util.StringUtil;

public class LoginActivity extends AppCompatActivity implements LoginFragment.OnButtonClickListener, ForgotPasswordFragment.OnGoBack,
        BaseFragment.checkSoundBarVisibleListener, BaseFragment.AppBarContentListener, BaseFragment.HomeWidgetListener,
        FingerprintSetup.OnHardwareDetected, DemoUserSignUp.OnGoBack {

    /**
     * Created in onCreate; onDemoUserButtonClicked logs its event only when this is non-null.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The stored user language is applied before the login fragment is chosen and added below.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        String language = sharedPreferences.getString("net.pritator.playbacks.user_language", "");
        LocaleHelper.setLocale(LoginActivity.this, language);
        firebaseAnalytics = FirebaseAnalytics.getInstance(LoginActivity.this);

        // setImportantForAutofill exists only from API 26, so the call is guarded. Excluding
        // descendants on the decor view turns autofill off for every field the login fragments
        // place in this window.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            disableAutoFill();
        }

        // Stops AppKillInvokeService whenever the login screen is created.
        stopService(new Intent(LoginActivity.this, AppKillInvokeService.class));

        // FingerprintManager and the USE_FINGERPRINT runtime check exist from API 23 (M). Below
        // that level the password LoginFragment is used.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {

                if (fingerprintManager.hasEnrolledFingerprints()) {
                    // TouchIdLoginFragment is chosen only when hardware exists, at least one
                    // fingerprint is enrolled, and both the setup-screen-on and redirect-to-login
                    // preferences are true. Every other branch falls back to LoginFragment.
                    if (net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isSetUpScreenOn() && net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isRedirectToLoginStatus()) {
                        FragmentUtil.replaceFragment(this, new TouchIdLoginFragment(), R.id.login_container);
                    } else {
                        FragmentUtil.replaceFragment(this, new LoginFragment(), R.id.login_container);
                    }

                } else {
                    FragmentUtil.replaceFragment(this, new LoginFragment(), R.id.login_container);
                }
            } else {
                FragmentUtil.replaceFragment(this, new LoginFragment(), R.id.login_container);
            }
        } else {
            FragmentUtil.replaceFragment(this, new LoginFragment(), R.id.login_container);
        }
        // On a rooted device the alert appears on each launch until the user taps OK, because only
        // that click stores the displayed flag tested here.
        RootedDeviceDetectorImpl rootedDeviceDetector = new RootedDeviceDetectorImpl();
        if (rootedDeviceDetector.isRootedPhone() && !net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isRootedDeviceAlertDisplayed()) {
            DialogUtil.showAlertDialogWithOneBtn(this, getString(R.string.alert_title),
                    getString(R.string.alert_msg), getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            net.pritator.playbacks.common.io.PreferenceManager.getInstance(getApplicationContext()).setIsRootedDeviceAlertDisplayedFlag(true);
                        }
                    });
        }
    }

    /**
     * Called from onCreate only on API 26 and above.
     */
    private void disableAutoFill() {
        getWindow().getDecorView().setImportantForAutofill(
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

    }

    /**
     * The region is applied first, so BaseUrlManager holds that region's URL and credentials when
     * ForgotPasswordFragment opens.
     */
    @Override
    public void onForgotButtonClicked(String region) {
        setDecryptedData(region);
        FragmentUtil.replaceAndAddFragment(this, new ForgotPasswordFragment(), R.id.login_container);

    }
    /**
     * Does the same region setup as the forgot flow, then logs a free-trial tap. The event name
     * and its single parameter key and value are all the build type plus Tap_FreeTrial, so a
     * buildType of "qa_" gives "qa_Tap_FreeTrial".
     */
    @Override
    public void onDemoUserButtonClicked(String region) {
        setDecryptedData(region);
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString(StringUtil.buildType + "Tap_FreeTrial", StringUtil.buildType + "Tap_FreeTrial");
            firebaseAnalytics.logEvent(StringUtil.buildType + "Tap_FreeTrial", params);
        }
        FragmentUtil.replaceAndAddFragment(this, new DemoUserSignUp(), R.id.login_container);
    }

    /**
     * Clears both first-download flags, then routes. Without usable fingerprint hardware, demo
     * accounts go straight home, while other accounts get OnPinSetUpParentScreen once; clearing
     * the first-pin flag sends later logins home. With hardware and permission, FingerprintSetup
     * is shown when the setup screen is due for its first show-up, or when touch ID is on while
     * the setup screen is off. Otherwise the user goes home.
     */
    @Override
    public void onLoginSuccess() {
        net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).setAppFirstDwnldFlag(false);
        net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).setAppFirstDwnldDemouser(false);
        if (!isHardwareDetected()) {

            if (net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).getIsDemoAccount()) {
                // Each path to HomeActivity tags the intent with activity=LoginActivity and
                // finishes this activity, so pressing back from home does not reopen login.
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.putExtra("activity", "LoginActivity");
                startActivity(intent);
                finish();
            } else {
                if (net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isAppFirstPinLock()) {
                    FragmentUtil.replaceFragment(this, new OnPinSetUpParentScreen(), R.id.login_container);
                    net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).setAppFirstPinLock(false);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("activity", "LoginActivity");
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            } else {
                if (net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isSetupScreenFirstShowUp() || (net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isTouchIDOn() && !net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).isSetUpScreenOn())) {
                    FragmentUtil.replaceFragment(this, new FingerprintSetup(), R.id.login_container);
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("activity", "LoginActivity");
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Used by the PIN lock screen in create mode. A created code is stored through
     * PreferencesSettings.saveToPref, and auth mode later reads it back with
     * PreferencesSettings.getCode.
     */
    private final PFLockScreenFragment.OnPFLockScreenCodeCreateListener mCodeCreateListener =
            new PFLockScreenFragment.OnPFLockScreenCodeCreateListener() {
                @Override
                public void onCodeCreated(String encodedCode) {
                    Toast.makeText(LoginActivity.this, "Code created", Toast.LENGTH_SHORT).show();
                    PreferencesSettings.saveToPref(LoginActivity.this, encodedCode);

                }

                @Override
                public void onNewCodeValidationFailed() {
                    Toast.makeText(LoginActivity.this, "Code validation error", Toast.LENGTH_SHORT).show();
                }
            };
    /**
     * Attached only in auth mode. Each outcome just shows a toast and does not navigate.
     */
    private final PFLockScreenFragment.OnPFLockScreenLoginListener mLoginListener =
            new PFLockScreenFragment.OnPFLockScreenLoginListener() {

                @Override
                public void onCodeInputSuccessful() {

                    Toast.makeText(LoginActivity.this, "Code successfull", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFingerprintSuccessful() {
                    Toast.makeText(LoginActivity.this, "Fingerprint successfull", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPinLoginFailed() {
                    Toast.makeText(LoginActivity.this, "Pin failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFingerprintLoginFailed() {
                    Toast.makeText(LoginActivity.this, "Fingerprint failed", Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Asks PFPinCodeViewModel whether a PIN encryption key exists and observes the answer for this
     * activity's lifecycle. A key opens the lock screen in auth mode and no key opens it in create
     * mode. A null result is ignored, and an error result only shows a toast.
     */
    private void showLockScreenFragment() {
        PFPinCodeViewModel pinCodeViewModel =
                new PFPinCodeViewModel();
        pinCodeViewModel.isPinCodeEncryptionKeyExist().observe(this, new Observer<PFResult<Boolean>>() {
            @Override
            public void onChanged(PFResult<Boolean> result) {

                if (result == null) {
                    return;
                }
                if (result.getError() != null) {
                    Toast.makeText(LoginActivity.this, "Can not get pin code info", Toast.LENGTH_SHORT).show();
                    return;
                }
                showLockScreenFragment(result.getResult());
            }
        });
    }

    /**
     * Builds a six-digit configuration with new-code validation on and fingerprint off. The
     * encoded PIN and the login listener are set only when a PIN exists, while the create listener
     * is always attached. isverify is reset so that the first completed code counts as the entry
     * step.
     */
    private void showLockScreenFragment(boolean isPinCodeExist) {
        int mCodeLength = 6;

        PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(this)
                .setTitle(isPinCodeExist ? "Unlock with your pin code or fingerprint" : "You can lock this app every <x> minutes of inactivity by setting up a pin, or skip and setup later through settings.")
                .setCodeLength(mCodeLength)
                .setLeftButton("Can't remeber")
                .setNewCodeValidation(true)
                .setNewCodeValidationTitle("Verify Your Pin")
                .setUseFingerprint(false);

        PFLockScreenFragment fragment = new PFLockScreenFragment();
        isverify = false;
        fragment.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(LoginActivity.this, "Left button pressed", Toast.LENGTH_LONG).show();
            }
        });
        builder.setMode(
                isPinCodeExist ? PFFLockScreenConfiguration.MODE_AUTH : PFFLockScreenConfiguration.MODE_CREATE);
        if (isPinCodeExist) {
            fragment.setEncodedPinCode(PreferencesSettings.getCode(this));
            fragment.setLoginListener(mLoginListener);
        }

        fragment.setConfiguration(builder.build());
        fragment.setCodeCreateListener(mCodeCreateListener);
        // executePendingTransactions runs the replace at once, so the new fragment and its view
        // are already in the container when the next lines look them up; after commit alone the
        // transaction would still be pending.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commit();
        getSupportFragmentManager().executePendingTransactions();


        View customView = getSupportFragmentManager().findFragmentById(R.id.login_container).getView();

        final PFCodeView mCodeView = customView.findViewById(R.id.code_view);
        // Swaps the code view's listener for mCodeListener, which drives the entry and
        // confirmation steps below.
        mCodeView.setListener(mCodeListener);
    }

    /**
     * Shared by showLockScreenFragment and mCodeListener. It is false while the first code is
     * entered and true while the confirmation code is entered.
     */
    private boolean isverify = false;
    private final PFCodeView.OnPFCodeListener mCodeListener =
            new PFCodeView.OnPFCodeListener() {
                // The first completed code clicks the fragment's button_next to move to the
                // confirmation step and sets isverify. The next completed code is saved through
                // PreferencesSettings, isverify is cleared, and the user goes to HomeActivity.
                @Override
                public void onCodeCompleted(String code) {
                    if (!isverify) {
                        Toast.makeText(LoginActivity.this, "Fingerprint failed   " + code, Toast.LENGTH_SHORT).show();
                        Button button1 = (Button) getSupportFragmentManager().findFragmentById(R.id.login_container).getView().findViewById(R.id.button_next);
                        button1.performClick();
                        isverify = true;
                    } else {
                        PreferencesSettings.saveToPref(LoginActivity.this, code);
                        isverify = false;
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        intent.putExtra("activity", "LoginActivity");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onCodeNotCompleted(String code) {

                }
            };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Stores the region, reads the decrypted config JSON from CommonUtil, trims it and parses it
     * with Jackson into a ConfigList. The first Config whose regionName matches the region
     * ignoring case ("eu" for "EU") sets the base URL, client ID and client secret on the
     * BaseUrlManager singleton. If nothing matches or parsing throws IOException, the manager
     * keeps its previous values and the stack trace is only printed.
     */
    private void setDecryptedData(String region) {
        net.pritator.playbacks.common.io.PreferenceManager.getInstance(this).setUserRegion(region);

        String decryptedJson = CommonUtil.createDecrypteFile(getApplicationContext());
        BaseUrlManager baseUrlManager = BaseUrlManager.getInstance();
        decryptedJson = decryptedJson.trim();

        try {
            ObjectMapper mapper = new ObjectMapper();
            ConfigList configObject = mapper.readValue(decryptedJson, ConfigList.class);

            for (Config configObject1 : configObject) {
                if (configObject1.regionName.equalsIgnoreCase(region)) {
                    String baseUrl = CommonUtil.getBaseUrl(configObject1.baseUrl);
                    baseUrlManager.setBaseUrl(baseUrl);
                    baseUrlManager.setClientId(configObject1.clientId);
                    baseUrlManager.setClientSecret(configObject1.clientSecret);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and goes back, then checks the fragment now in the container. The demo
     * region is preset only if that fragment is a LoginFragment.
     */
    @Override
    public void navigateToLoginPageForDemoUser(String region) {
        CommonUtil.hideKeyboard(this);
        onBackPressed();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (f instanceof LoginFragment)
            ((LoginFragment) f).setDefaultRegionForDemo(region);
    }

    @Override
    public void navigateToLoginPage() {
        CommonUtil.hideKeyboard(this);
        onBackPressed();
    }

    /**
     * Returns true only on API 23 and above, with USE_FINGERPRINT granted and a fingerprint
     * manager reporting hardware. Enrolled fingerprints are not checked here, unlike in onCreate.
     */
    @Override
    public boolean isHardwareDetected() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                return true;
            } else
                return false;
        }
        return false;
    }

    /**
     * The login screen shows no sound bar, recorder or app bar content, so these BaseFragment
     * callbacks do nothing.
     */
    @Override
    public void hideRecordingSoundbar() {

    }

    @Override
    public void showRecordingSoundbar() {

    }

    @Override
    public void hideSoundbar() {

    }

    @Override
    public void showSoundbar() {

    }

    @Override
    public void setSoundbarGone() {

    }

    /**
     * Always reports the sound bar as not visible.
     */
    @Override
    public boolean isSoundBarVisible() {
        return false;
    }

    @Override
    public void setToolbarVisibility(int visibility) {

    }

    /**
     * Always reports the bottom bar as visible, whatever setBottomBarVisibility was given.
     */
    @Override
    public int getBottomBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public void setBottomBarVisibility(int visibility) {

    }

    @Override
    public void setRecorderDuration(long duration) {

    }

    /**
     * setRecorderDuration stores nothing, so this always returns zero.
     */
    @Override
    public long getRecorderDuration() {
        return 0;
    }

    @Override
    public void setFilterButtonVisibility(int visiblity) {

    }

    @Override
    public void setSearchButtonVisibility(int visibility) {

    }

    /**
     * Back and home toolbar buttons are not managed by this activity, so these callbacks do
     * nothing.
     */
    @Override
    public void hideBackButton() {
    }

    @Override
    public void setHomeButtonEnabled() {
    }

    /**
     * Tag search toolbar requests are ignored, including the workspace ID.
     */
    @Override
    public void setTagSearchToolbarVisibility(int firstVisibility, int secondVisibility, String workspaceId) {

    }
}
