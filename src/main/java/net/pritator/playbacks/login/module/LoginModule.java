/*
 * Toothpick module that maps the login and forgot-password presenter and interactor interfaces to
 * their implementations. A scope that installs it hands out these classes whenever those
 * interfaces are requested.
 */
package net.pritator.playbacks.login.module;

import net.pritator.playbacks.login.interactor.ForgotPasswordInteractor;
import net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl;
import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.login.presenter.ForgotPasswordPresenter;
import net.pritator.playbacks.login.presenter.ForgotPasswordPresenterImpl;
import net.pritator.playbacks.login.presenter.LoginPresenter;
import net.pritator.playbacks.login.presenter.LoginPresenterImpl;

import toothpick.config.Module;

public class LoginModule extends Module {

    {
        // The bindings sit in the instance initializer, so they are registered as soon as the
        // module is constructed, before it is installed in any scope.
        bind(LoginPresenter.class).to(LoginPresenterImpl.class);
        bind(OAuthInteractor.class).to(OauthInteractorImpl.class);
        bind(ForgotPasswordPresenter.class).to(ForgotPasswordPresenterImpl.class);
        bind(ForgotPasswordInteractor.class).to(ForgotPasswordInteractorImpl.class);
    }

}
