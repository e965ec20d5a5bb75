/*
 * Sets the two interactor fields of PlaybackDetailPresenterImpl from a scope. It writes the fields
 * directly, so they must be visible within this package.
 */
package net.pritator.playbacks.player.presenter;

import net.pritator.playbacks.player.interactor.PlaybackDetailInteractor;
import net.pritator.playbacks.player.interactor.PlaybackListInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackDetailPresenterImpl__MemberInjector implements MemberInjector<PlaybackDetailPresenterImpl> {
  @Override
  public void inject(PlaybackDetailPresenterImpl target, Scope scope) {
    // Each getInstance call resolves through the scope's bindings, such as those that PlayModule
    // installs.
    target.mPlaybackDetailInteractor = scope.getInstance(PlaybackDetailInteractor.class);
    target.mPlaybackListInteractor = scope.getInstance(PlaybackListInteractor.class);
  }
}
