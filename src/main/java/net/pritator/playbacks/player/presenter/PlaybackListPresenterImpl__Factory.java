/*
 * Creates PlaybackListPresenterImpl with its no-argument constructor and returns it without any
 * member injection, unlike the detail presenter's factory.
 */
package net.pritator.playbacks.player.presenter;

import toothpick.Factory;
import toothpick.Scope;

public final class PlaybackListPresenterImpl__Factory implements Factory<PlaybackListPresenterImpl> {
  @Override
  public PlaybackListPresenterImpl createInstance(Scope scope) {
    PlaybackListPresenterImpl playbackListPresenterImpl = new PlaybackListPresenterImpl();
    return playbackListPresenterImpl;
  }

  /**
   * createInstance does not use the scope, and this method returns it unchanged.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation checks return false, so no singleton, releasable or scope handling applies
   * to these presenters.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
