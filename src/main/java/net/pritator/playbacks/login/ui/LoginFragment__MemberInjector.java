/*
 * Sets the fragment's mLoginPresenter field to the LoginPresenter instance that the given
 * Toothpick scope supplies.
 */
package net.pritator.playbacks.login.ui;

import net.pritator.playbacks.login.presenter.LoginPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class LoginFragment__MemberInjector implements MemberInjector<LoginFragment> {

  @Override public void inject(LoginFragment target, Scope scope) {
    target.mLoginPresenter = scope.getInstance(LoginPresenter.class);
  }
}
