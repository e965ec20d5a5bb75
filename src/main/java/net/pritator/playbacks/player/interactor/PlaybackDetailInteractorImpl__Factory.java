/*
 * Toothpick factory for PlaybackDetailInteractorImpl. createInstance calls the no-argument
 * constructor and needs nothing from the scope. getTargetScope returns the scope it is given, and
 * every annotation check returns false, marking the class as neither scoped, singleton nor
 * releasable.
 */
package net.pritator.playbacks.player.interactor;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("rawtypes")
public final class PlaybackDetailInteractorImpl__Factory implements Factory<PlaybackDetailInteractorImpl> {
  @Override
  public PlaybackDetailInteractorImpl createInstance(Scope scope) {
    return new PlaybackDetailInteractorImpl();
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
