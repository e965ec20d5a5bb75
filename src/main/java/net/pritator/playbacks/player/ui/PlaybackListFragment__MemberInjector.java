/*
 * Sets a PlaybackListFragment's mPresenter field to the PlaybackListPresenter instance that the
 * given toothpick scope supplies.
 */
package net.pritator.playbacks.player.ui;

import net.pritator.playbacks.player.presenter.PlaybackListPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackListFragment__MemberInjector implements MemberInjector<PlaybackListFragment> {
  @Override public void inject(PlaybackListFragment target, Scope scope) {
    target.mPresenter = scope.getInstance(PlaybackListPresenter.class);
  }
}
