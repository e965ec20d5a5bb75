/*
 * Forgot password screen: the typed address goes to an injected ForgotPasswordPresenter under a
 * per-instance request tag, and the presenter reports the outcome back through the
 * ForgotPasswordView methods, each of which hides the progress bar shown on send. The lifecycle
 * methods must run in order. onAttach binds the host's OnGoBack, and onCreate opens a Toothpick
 * scope for this instance, injects the presenter and registers the view. onDetach then cancels the
 * tagged request, destroys the presenter, closes the scope and drops the host callback, which the
 * success dialog checks before navigating.
 */
package net.pritator.playbacks.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.login.module.LoginModule;
import net.pritator.playbacks.login.presenter.ForgotPasswordPresenter;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Forgot password screen opened from the login page: sends a password reset mail to the entered
 * address of the region chosen on the login page, then returns to the login page.
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener, ForgotPasswordView {

    private EditText mEmail;
    private Button mSendButton;
    private TextView mBackBtn;
    /**
     * Host navigation callback, set in onAttach and set to null in onDetach; anything that may run
     * after detach must check it first.
     */
    private OnGoBack mOnGoBack;

    /**
     * Filled by Toothpick.inject in onCreate from a scope carrying LoginModule; it is null until
     * then, so no click can reach it before onCreate.
     */
    @Inject
    ForgotPasswordPresenter mForgotPasswordPresenter;

    /**
     * Implemented by the host activity to leave this screen.
     */
    public interface OnGoBack {
        void navigateToLoginPage();
    }

    @Override
    public void onAttach(Context context) {
        // This cast throws a ClassCastException of its own if the context is not an Activity,
        // before the OnGoBack check runs.
        Activity activity = (Activity) context;
        try {
            mOnGoBack = (OnGoBack) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnGoBack");
        }
        // super.onAttach runs only after the host check has passed; a host without OnGoBack stops
        // attachment with the exception above.
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope is keyed on this fragment instance, so each screen gets its own presenter,
        // released again by closeScope(this) in onDetach.
        Scope scope = Toothpick.openScope(this);
        scope.installModules(new LoginModule());
        Toothpick.inject(this, scope);
        // The view is registered before any click can call sendEmail, so the presenter always has
        // a view to report the result to.
        mForgotPasswordPresenter.setView(this);
        // Unique per instance, so onDetach cancels only this screen's request.
        mRequestTag = toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setLayout(R.layout.fragment_forgot_password);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmail = view.findViewById(R.id.forgot_password_email);
        mSendButton = view.findViewById(R.id.forgot_password_send);
        mBackBtn = view.findViewById(R.id.back_btn);
        mSendButton.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password_send:
                CommonUtil.hideKeyboard(getActivity());
                // Every outcome callback hides this progress bar again. Trimming means leading or
                // trailing spaces typed around the address are not sent.
                showProgressBar();
                // The presenter checks the address and reports through this view.
                mForgotPasswordPresenter.sendEmail(getActivity(), mEmail.getText().toString().trim(), mRequestTag);
                break;
            case R.id.back_btn:
                // The host decides how to leave the screen; this fragment does not remove itself.
                mOnGoBack.navigateToLoginPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String message) {
        hideProgressBar();
        // The presenter's text is shown unchanged. The only button just closes the dialog, and the
        // user stays on this screen to correct the address.
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), message, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onNetworkError() {
        // The presenter has shown the no-network alert already.
        hideProgressBar();
    }

    @Override
    public void onResetPasswordSuccess() {
        hideProgressBar();
        // On success the user must confirm the dialog, and only then does the screen go back to
        // the login page.
        DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.fingerprint_forgot_password_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The screen may have been left while the dialog was up.
                if (mOnGoBack != null) {
                    mOnGoBack.navigateToLoginPage();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pending request is cancelled while the presenter still exists, then the presenter is
        // torn down, and last the scope that created it is closed.
        mForgotPasswordPresenter.cancelRequest(getActivity(), mRequestTag);
        mForgotPasswordPresenter.onDestroy();
        Toothpick.closeScope(this);
        // After this the success dialog's null check skips navigation, so a dialog confirmed after
        // detach does nothing but close.
        mOnGoBack = null;
    }
}
