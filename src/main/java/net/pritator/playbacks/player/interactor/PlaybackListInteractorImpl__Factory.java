/*
 * Toothpick factory for PlaybackListInteractorImpl. It builds each instance with the no-argument
 * constructor and uses nothing from the scope. It returns the given scope as the target and
 * reports false for every scope, singleton and releasable annotation check.
 */
package net.pritator.playbacks.player.interactor;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("rawtypes")
public final class PlaybackListInteractorImpl__Factory implements Factory<PlaybackListInteractorImpl> {
  @Override
  public PlaybackListInteractorImpl createInstance(Scope scope) {
    return new PlaybackListInteractorImpl();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
