/*
 * Fills LoginPresenterImpl's OAuthInteractor field from whatever binding the given Toothpick scope
 * resolves for that class.
 */
package net.pritator.playbacks.login.presenter;

import net.pritator.playbacks.login.interactor.OAuthInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LoginPresenterImpl__MemberInjector implements MemberInjector<net.pritator.playbacks.login.presenter.LoginPresenterImpl> {

  @Override public void inject(LoginPresenterImpl target, Scope scope) {
    target.mOauthInteractor = scope.getInstance(OAuthInteractor.class);
  }
}
