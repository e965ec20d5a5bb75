/*
 * Sets the presenter's package-visible OAuthInteractor field to whatever the given scope returns
 * for that interface.
 */
package net.pritator.playbacks.login.module;

import net.pritator.playbacks.login.interactor.OAuthInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SignUpPresenterImpl__MemberInjector implements MemberInjector<SignUpPresenterImpl> {
  @Override public void inject(SignUpPresenterImpl target, Scope scope) {
    target.mOauthInteractor = scope.getInstance(OAuthInteractor.class);
  }
}
