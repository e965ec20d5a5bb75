/*
 * Creates PlaybackDetailFragment instances for the toothpick injector. createInstance builds a new
 * fragment through its no-argument constructor, then lets the member injector fill its presenter
 * from the resolved scope. Every annotation query answers false, and each call returns a fresh
 * fragment.
 */
package net.pritator.playbacks.player.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackDetailFragment__Factory implements Factory<PlaybackDetailFragment> {
  
  private MemberInjector<PlaybackDetailFragment> memberInjector = new PlaybackDetailFragment__MemberInjector();

  @Override
  public PlaybackDetailFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PlaybackDetailFragment playbackDetailFragment = new PlaybackDetailFragment();
    memberInjector.inject(playbackDetailFragment, targetScope);
    return playbackDetailFragment;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * Resolves dependencies in the scope passed in, with no redirection to another scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
