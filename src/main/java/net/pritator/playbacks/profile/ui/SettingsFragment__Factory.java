/*
 * Creates SettingsFragment instances for Toothpick: createInstance uses the no-argument
 * constructor, then SettingsFragment__MemberInjector fills the injected fields from the resolved
 * scope.
 */
package net.pritator.playbacks.profile.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SettingsFragment__Factory implements Factory<SettingsFragment> {
  private MemberInjector<SettingsFragment> memberInjector = new SettingsFragment__MemberInjector();

  @Override
  public SettingsFragment createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so injection uses the scope the caller passed.
    scope = getTargetScope(scope);
    SettingsFragment settingsFragment = new SettingsFragment();
    memberInjector.inject(settingsFragment, scope);
    return settingsFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each annotation query returns false, so no scope, singleton or releasable behavior is
   * declared.
   */
  @Override
  public boolean hasScopeAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
