package net.pritator.playbacks.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.FragmentUtil;

/**
 * Touch ID enrolment shown after a login on a device with a fingerprint sensor. A recognised
 * fingerprint lets FingerprintHandler store the credentials just typed, set the setup flags and
 * move on (PIN setup on the first login, otherwise home). Skip moves on without touch ID.
 */
public class FingerprintSetup extends BaseFragment implements View.OnClickListener, FingerprintInterface {

    private TextView mMessageText;
    private TextView mSkipText;
    private FingerprintHandler mFingerprintHandler;
    private OnHardwareDetected mHardwareDetected;

    /**
     * Implemented by the screens that offer touch ID: true when a usable fingerprint sensor is
     * present and the permission to use it is granted.
     */
    public interface OnHardwareDetected {
        boolean isHardwareDetected();
    }

    @Override
    public void onAttach(Context context) {
        Activity activity = (Activity) context;
        try {
            mHardwareDetected = (OnHardwareDetected) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnHardwareDetected");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not the sensor lock screen: on success the handler stores the login credentials.
        mFingerprintHandler = new FingerprintHandler(getActivity(), false);
        mFingerprintHandler.setOnAuthenticationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.fragment_fingerprint_setup);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageText = view.findViewById(R.id.fingerprint_setup_message);
        mSkipText = view.findViewById(R.id.fingerprint_setup_skip);
        mSkipText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHardwareDetected.isHardwareDetected()) {
            startListening();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintHandler.cancel();
    }

    private void startListening() {
        FingerprintManager fingerprintManager = (FingerprintManager) requireActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null) {
            mFingerprintHandler.startAuth(fingerprintManager, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fingerprint_setup_skip) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
            preferenceManager.setSkipButtonPressed(true);
            // Offered once; it comes back only when touch ID is switched on in security settings.
            preferenceManager.setSetupScreenFirstDownloadFlag(false);
            mFingerprintHandler.cancel();
            continueWithoutFingerprint();
        }
    }

    /**
     * Same route as a login without fingerprint hardware: PIN setup on the first login of a
     * regular account, otherwise home.
     */
    private void continueWithoutFingerprint() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        if (!preferenceManager.getIsDemoAccount() && preferenceManager.isAppFirstPinLock()) {
            FragmentUtil.replaceFragment(requireActivity(), new OnPinSetUpParentScreen(), R.id.login_container);
            preferenceManager.setAppFirstPinLock(false);
        } else {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("activity", "LoginActivity");
            startActivity(intent);
            requireActivity().finish();
        }
    }

    @Override
    public void onAuthenticationSuccess() {
        // Reached only on the touch ID login screen; here FingerprintHandler has already stored
        // the credentials and opened the next screen.
    }

    @Override
    public void onAuthenticationFailed() {
        mMessageText.setText(R.string.touchId_error);
    }

    /**
     * Called from a timer thread once the sensor lock-out is over: listen again.
     */
    @Override
    public void callBack() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    startListening();
                }
            }
        });
    }
}
