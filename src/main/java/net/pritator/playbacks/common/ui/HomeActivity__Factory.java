/*
 * Tells the Toothpick dependency injection library how to build a HomeActivity. createInstance
 * calls the no-argument constructor and then fills the injected fields through
 * HomeActivity__MemberInjector, resolving them from the scope it is given. All annotation checks
 * return false, and createInstance makes a new activity object on each call.
 */
package net.pritator.playbacks.common.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class for @link net.pritator.playbacks.common.ui.HomeActivity
 */
@SuppressWarnings("unchecked")
public final class HomeActivity__Factory implements Factory<HomeActivity> {
  private MemberInjector<HomeActivity> memberInjector = new HomeActivity__MemberInjector();

  @Override
  public HomeActivity createInstance(Scope scope) {
    // The target scope is the scope passed in, so dependencies are looked up exactly there.
    Scope targetScope = getTargetScope(scope);
    HomeActivity homeActivity = new HomeActivity();
    memberInjector.inject(homeActivity, targetScope);
    return homeActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

}
