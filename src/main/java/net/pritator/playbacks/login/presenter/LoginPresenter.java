/*
 * Login contract: attach a view, then call login, which in the implementation goes on to
 * getAccountDetails and then getData; both follow-ups are public, so they can also be called on
 * their own.
 */
package net.pritator.playbacks.login.presenter;

import android.content.Context;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.login.ui.LoginView;

public interface LoginPresenter extends BasePresenter {

    void setView(LoginView loginView);

    void login(Context context, String username, String password, String region, String TAG);

    void getAccountDetails(Context ctx ,String TAG);

    void getData(Context ctx ,String TAG);
}
