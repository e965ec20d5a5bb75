package net.pritator.playbacks.profile.presenter;

import net.pritator.playbacks.profile.interactor.SettingsInteractor;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory: each call builds a new presenter with the interactor the scope binds to
 * SettingsInteractor. No singleton or scope annotation applies, so nothing is shared.
 */
public final class SettingsPresenterImpl__Factory implements Factory<SettingsPresenterImpl> {

  @Override
  public SettingsPresenterImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SettingsInteractor settingsInteractor = targetScope.getInstance(SettingsInteractor.class);
    return new SettingsPresenterImpl(settingsInteractor);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
