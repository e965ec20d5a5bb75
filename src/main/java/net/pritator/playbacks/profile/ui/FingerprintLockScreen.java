package net.pritator.playbacks.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.login.ui.FingerprintHandler;
import net.pritator.playbacks.login.ui.FingerprintInterface;

/**
 * Fingerprint screen of the home screens. In lock mode it keeps the app locked (at launch or
 * after inactivity) until a fingerprint is recognised; otherwise it turns the fingerprint sensor
 * lock on from security settings once a fingerprint is recognised. An unrecognised fingerprint
 * changes nothing.
 */
public class FingerprintLockScreen extends BaseFragment implements FingerprintInterface {

    private String mMessage;
    private boolean mLockMode;
    private boolean mIsLaunch;
    private TextView mMessageText;
    private FingerprintHandler mFingerprintHandler;
    private OnButtonClicked mButtonClicked;

    /**
     * @param message  text shown above the sensor prompt
     * @param lockMode true to unlock the app, false to switch the sensor lock on from settings
     * @param isLaunch in lock mode, true for the lock shown when the app starts
     */
    public FingerprintLockScreen(String message, boolean lockMode, boolean isLaunch) {
        Bundle arguments = new Bundle();
        arguments.putString("net.pritator.playbacks.message", message);
        arguments.putBoolean("net.pritator.playbacks.lock_mode", lockMode);
        arguments.putBoolean("net.pritator.playbacks.is_launch", isLaunch);
        setArguments(arguments);
    }

    /**
     * Used when the system recreates the screen; the message and modes then come back from the
     * arguments.
     */
    public FingerprintLockScreen() {
    }

    /**
     * Implemented by the host activity; onAttach throws if it is not.
     */
    public interface OnButtonClicked {
        /** Pops this screen, showing the one it covered. */
        void navigateToHome();

        /** Opens the first screen after the launch lock. */
        void onDismissOfPinLogin();

        /** Opens security settings again. */
        void onDismissOfPinEntered();
    }

    @Override
    public void onAttach(Context context) {
        Activity activity = (Activity) context;
        try {
            mButtonClicked = (OnButtonClicked) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClicked");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessage = getArguments().getString("net.pritator.playbacks.message");
        mLockMode = getArguments().getBoolean("net.pritator.playbacks.lock_mode");
        mIsLaunch = getArguments().getBoolean("net.pritator.playbacks.is_launch");
        // As the sensor screen, the handler records the sensor lock as on and reports every match
        // here.
        mFingerprintHandler = new FingerprintHandler(getActivity(), true);
        mFingerprintHandler.setOnAuthenticationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.fragment_fingerprint_lock_screen);
        // The toolbar stays for the title the host sets; nothing else may lead past the lock.
        if (checkSoundBarVisibleListener.isSoundBarVisible()) {
            checkSoundBarVisibleListener.setSoundbarGone();
        }
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        if (mLockMode) {
            mAppBarContentListener.hideBackButton();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageText = view.findViewById(R.id.fingerprint_lock_message);
        mMessageText.setText(mMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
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

    /**
     * A recognised fingerprint: unlock, or come back to security settings with the sensor lock on
     * (FingerprintHandler has stored it).
     */
    @Override
    public void onAuthenticationSuccess() {
        if (!isAdded()) {
            return;
        }
        OnButtonClicked host = mButtonClicked;
        if (mLockMode) {
            host.navigateToHome();
            if (mIsLaunch) {
                host.onDismissOfPinLogin();
            } else {
                checkSoundBarVisibleListener.showSoundbar();
                checkSoundBarVisibleListener.showRecordingSoundbar();
            }
        } else {
            // Clears the PIN and fingerprint screens of this settings flow before settings
            // reopen.
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                fragmentManager.popBackStack();
            }
            host.onDismissOfPinEntered();
        }
    }

    /**
     * The sensor locked itself after too many unrecognised fingerprints; the screen stays as it
     * is.
     */
    @Override
    public void onAuthenticationFailed() {
        if (mMessageText != null) {
            mMessageText.setText(R.string.touchId_error);
        }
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
