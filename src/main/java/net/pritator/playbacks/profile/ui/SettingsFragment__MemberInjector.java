/*
 * Sets a SettingsFragment's mSettingsPresenter field to the SettingsPresenter that the given
 * Toothpick scope provides.
 */
package net.pritator.playbacks.profile.ui;

import net.pritator.playbacks.profile.presenter.SettingsPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SettingsFragment__MemberInjector implements MemberInjector<SettingsFragment> {
  @Override
  public void inject(SettingsFragment target, Scope scope) {
    target.mSettingsPresenter = scope.getInstance(SettingsPresenter.class);
  }
}
