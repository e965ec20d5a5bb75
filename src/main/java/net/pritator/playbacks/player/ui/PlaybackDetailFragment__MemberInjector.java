/*
 * Sets a PlaybackDetailFragment's mPresenter field to the PlaybackDetailPresenter instance that
 * the given toothpick scope supplies.
 */
package net.pritator.playbacks.player.ui;

import net.pritator.playbacks.player.presenter.PlaybackDetailPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackDetailFragment__MemberInjector implements MemberInjector<PlaybackDetailFragment> {
  @Override public void inject(PlaybackDetailFragment target, Scope scope) {
    target.mPresenter = scope.getInstance(PlaybackDetailPresenter.class);
  }
}
