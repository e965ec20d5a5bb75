/*
 * Assigns HomeActivity's presenter and OAuth interactor fields directly from a Toothpick scope,
 * presenter first. The fields are set this way rather than through the constructor, so they are
 * only available after inject runs.
 */
package net.pritator.playbacks.common.ui;

import net.pritator.playbacks.common.presenter.HomeActivityPresenter;
import net.pritator.playbacks.login.interactor.OAuthInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Members injector for @link net.pritator.playbacks.common.ui.HomeActivity
 */
@SuppressWarnings("unchecked")
public final class HomeActivity__MemberInjector implements MemberInjector<HomeActivity> {
  @Override
  public void inject(HomeActivity target, Scope scope) {
    target.mPresenter = scope.getInstance(HomeActivityPresenter.class);
    target.mOauthInteractor = scope.getInstance(OAuthInteractor.class);
  }

}
