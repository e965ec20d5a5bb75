/*
 * Fills DemoUserSignUp's SignUpPresenter field from the binding the given Toothpick scope
 * resolves.
 */
package net.pritator.playbacks.login.ui;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DemoUserSignUp__MemberInjector implements MemberInjector<net.pritator.playbacks.login.ui.DemoUserSignUp> {

  @Override public void inject(DemoUserSignUp target, Scope scope) {
    target.mSignUpPresenter = scope.getInstance(SignUpPresenter.class);
  }
}
