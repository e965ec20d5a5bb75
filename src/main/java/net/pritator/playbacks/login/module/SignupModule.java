/*
 * Binds the sign-up presenter and OAuth interactor interfaces to their implementations in the
 * instance initializer, so a scope that installs this module can build the sign-up presenter.
 */
package net.pritator.playbacks.login.module;

import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.login.ui.SignUpPresenter;

import toothpick.config.Module;

public class SignupModule extends Module {

    {
        bind(SignUpPresenter.class).to(SignUpPresenterImpl.class);
        bind(OAuthInteractor.class).to(OauthInteractorImpl.class);
    }
}
