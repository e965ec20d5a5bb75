/*
 * Presenter contract for sign-up: a view is attached with setView, then signup receives the form
 * fields, any of which may be null.
 */
package net.pritator.playbacks.login.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import net.pritator.playbacks.common.presenter.BasePresenter;

public interface SignUpPresenter extends BasePresenter {
    void setView(SignUpView view);
    void signup(Context context, @Nullable String firstName, @Nullable String lastName, @Nullable String email, @Nullable String pass, @Nullable String phoneNumberWithCC);
}
