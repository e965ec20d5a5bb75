/*
 * Sets the fragment's package-visible mForgotPasswordPresenter from the scope; the fragment
 * triggers it through Toothpick.inject in its onCreate.
 */
package net.pritator.playbacks.login.ui;

import net.pritator.playbacks.login.presenter.ForgotPasswordPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ForgotPasswordFragment__MemberInjector implements MemberInjector<net.pritator.playbacks.login.ui.ForgotPasswordFragment> {

  @Override public void inject(ForgotPasswordFragment target, Scope scope) {
    target.mForgotPasswordPresenter = scope.getInstance(ForgotPasswordPresenter.class);
  }
}
