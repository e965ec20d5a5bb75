/*
 * Builds PlaybackDetailPresenterImpl with its no-argument constructor and then fills its
 * interactor fields through PlaybackDetailPresenterImpl__MemberInjector. The interactors are
 * resolved from the scope the instance was requested from.
 */
package net.pritator.playbacks.player.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackDetailPresenterImpl__Factory implements Factory<PlaybackDetailPresenterImpl> {
  /**
   * One injector instance is reused for every presenter this factory creates.
   */
  private MemberInjector<PlaybackDetailPresenterImpl> memberInjector = new PlaybackDetailPresenterImpl__MemberInjector();

  @Override
  public PlaybackDetailPresenterImpl createInstance(Scope scope) {
    // getTargetScope returns the given scope unchanged, so the interactors come from the caller's
    // own scope.
    Scope targetScope = getTargetScope(scope);
    PlaybackDetailPresenterImpl playbackDetailPresenterImpl = new PlaybackDetailPresenterImpl();
    memberInjector.inject(playbackDetailPresenterImpl, targetScope);
    return playbackDetailPresenterImpl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation checks return false, so Toothpick applies no singleton, releasable or
   * scope handling to these presenters.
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
