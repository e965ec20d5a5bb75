/*
 * Assigns the presenter's package-visible ForgotPasswordInteractor field from the given scope,
 * using whichever implementation that scope binds to the interface.
 */
package net.pritator.playbacks.login.presenter;

import net.pritator.playbacks.login.interactor.ForgotPasswordInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ForgotPasswordPresenterImpl__MemberInjector implements MemberInjector<ForgotPasswordPresenterImpl> {
  @Override public void inject(ForgotPasswordPresenterImpl target, Scope scope) {
    target.mForgotPasswordInteractor = scope.getInstance(ForgotPasswordInteractor.class);
  }
}
