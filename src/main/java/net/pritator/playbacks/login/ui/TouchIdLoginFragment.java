/*
 * Touch ID login screen. It listens on the fingerprint sensor through a FingerprintHandler only
 * between onResume and onPause. On a match it logs in through a LoginPresenter with the username,
 * password and region read from PreferenceManager. The outcome returns through the LoginView
 * methods, each of which hides the progress bar. A success goes to the host's
 * OnButtonClickListener. A sensor lock-out, missing stored credentials or the password link
 * replace this screen with LoginFragment. After a lock-out, callBack restarts listening only if
 * the fragment is still resumed.
 */
package net.pritator.playbacks.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.login.module.LoginModule;
import net.pritator.playbacks.login.presenter.LoginPresenter;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Touch ID login shown when LoginActivity starts after touch ID was set up: a recognised
 * fingerprint logs in again with the username, password and region stored at setup. A fingerprint
 * that is not recognised logs nobody in; the password login stays one tap away.
 */
public class TouchIdLoginFragment extends BaseFragment implements View.OnClickListener, FingerprintInterface, LoginView {

    private TextView mMessageText;
    private TextView mPasswordLoginText;
    private FingerprintHandler mFingerprintHandler;
    private LoginPresenter mLoginPresenter;
    /**
     * Host callback used on a successful login; onAttach throws if the activity does not implement
     * it.
     */
    private LoginFragment.OnButtonClickListener mLoginListener;

    @Override
    public void onAttach(Context context) {
        Activity activity = (Activity) context;
        try {
            mLoginListener = (LoginFragment.OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClickListener");
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new LoginModule());
        // The presenter comes from this fragment's own Toothpick scope with LoginModule, which
        // onDetach closes after cancelling requests.
        mLoginPresenter = scope.getInstance(LoginPresenter.class);
        mLoginPresenter.setView(this);
        // toString differs per instance, so cancelRequest in onDetach matches only the requests
        // this screen made.
        mRequestTag = toString();
        // Created once per fragment; the same handler is restarted with startAuth on every resume
        // and cancelled on every pause.
        mFingerprintHandler = new FingerprintHandler(getActivity(), false);
        mFingerprintHandler.setOnAuthenticationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.fragment_touch_id_login);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageText = view.findViewById(R.id.touch_id_login_message);
        mPasswordLoginText = view.findViewById(R.id.touch_id_password_login);
        // The stored username is formatted into the prompt, so the user sees which account the
        // fingerprint will log in.
        mMessageText.setText(getString(R.string.fingerprint_touch_id_login_message,
                PreferenceManager.getInstance(getContext()).getUsername()));
        mPasswordLoginText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells FingerprintHandler that a match is to be handed back here instead of storing
        // credentials; cleared again in onPause.
        PreferenceManager.getInstance(getContext()).setIsTouchIDLoginScreen(true);
        // Listening starts only after the flag above is set, so any match comes back to this
        // screen.
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintHandler.cancel();
        PreferenceManager.getInstance(getContext()).setIsTouchIDLoginScreen(false);
    }

    private void startListening() {
        // getSystemService returns null where the fingerprint service is not available; nothing
        // listens then, and only the password login link works.
        FingerprintManager fingerprintManager = (FingerprintManager) requireActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null) {
            mFingerprintHandler.startAuth(fingerprintManager, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.touch_id_password_login) {
            showPasswordLogin();
        }
    }

    private void showPasswordLogin() {
        // Listening is cancelled before the replace, so the sensor is not left running for a
        // fragment that is being removed.
        mFingerprintHandler.cancel();
        FragmentUtil.replaceFragment(requireActivity(), new LoginFragment(), R.id.login_container);
    }

    /**
     * The fingerprint matched: log in with the credentials stored when touch ID was set up.
     */
    @Override
    public void onAuthenticationSuccess() {
        // A match can be reported after the fragment has left its activity; returning early avoids
        // using a null context below.
        if (!isAdded()) {
            return;
        }
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        String username = preferenceManager.getUsername();
        String password = preferenceManager.getPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // Nothing usable was stored, so only the password login can help.
            showPasswordLogin();
            return;
        }
        showProgressBar();
        // The region stored at setup is sent with the credentials, and the tag lets onDetach
        // cancel this login if the screen goes away.
        mLoginPresenter.login(getActivity(), username, password, preferenceManager.getUserRegion(), mRequestTag);
    }

    /**
     * Too many unrecognised fingerprints locked the sensor: continue with the password login.
     */
    @Override
    public void onAuthenticationFailed() {
        // Guarded because the handler can report the lock-out after the fragment was removed, when
        // the fragment transaction would fail.
        if (isAdded()) {
            showPasswordLogin();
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
        // The timer thread must not touch views or the sensor, so the restart is posted to the UI
        // thread and skipped if the user has left this screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) {
                    startListening();
                }
            }
        });
    }

    @Override
    public void setUsernameError() {
        // Both field errors lead to one generic dialog, since the user typed neither value on this
        // screen.
        showLoginError();
    }

    @Override
    public void setPasswordError() {
        showLoginError();
    }

    private void showLoginError() {
        hideProgressBar();
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.login_error), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void navigateToHome() {
        hideProgressBar();
        // The host handles what follows a login, the same way as for a password login from
        // LoginFragment.
        mLoginListener.onLoginSuccess();
    }

    @Override
    public void onError(Context context, String message) {
        hideProgressBar();
        // The error dialog uses the context the presenter passes in, not this fragment's.
        DialogUtil.showApiError(context, message);
    }

    @Override
    public void onNetworkError() {
        // Only the progress bar is cleared; the screen stays as it is.
        hideProgressBar();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The request is cancelled while the presenter still exists, then the presenter is
        // destroyed, and last its scope is closed.
        mLoginPresenter.cancelRequest(getActivity(), mRequestTag);
        mLoginPresenter.onDestroy();
        Toothpick.closeScope(this);
    }
}
