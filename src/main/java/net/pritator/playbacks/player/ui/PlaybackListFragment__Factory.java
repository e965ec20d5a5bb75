/*
 * Creates PlaybackListFragment instances for the toothpick injector. createInstance builds a new
 * fragment through its no-argument constructor and has the member injector fill its presenter from
 * the resolved scope. Every annotation query answers false, and each call returns a fresh
 * fragment.
 */
package net.pritator.playbacks.player.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PlaybackListFragment__Factory implements Factory<PlaybackListFragment> {
  
  private MemberInjector<PlaybackListFragment> memberInjector = new PlaybackListFragment__MemberInjector();

  @Override
  public PlaybackListFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PlaybackListFragment playbackListFragment = new PlaybackListFragment();
    memberInjector.inject(playbackListFragment, targetScope);
    return playbackListFragment;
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
   * Resolves dependencies in the scope passed in, without redirection.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
