/*
 * Toothpick factory that builds a DemoUserSignUp with its no-argument constructor and injects its
 * presenter field from the scope. Every annotation query answers false, so the fragment is neither
 * scoped, singleton nor releasable, and the scope passed in is used unchanged.
 */
package net.pritator.playbacks.login.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DemoUserSignUp__Factory implements Factory<net.pritator.playbacks.login.ui.DemoUserSignUp> {
  private MemberInjector<net.pritator.playbacks.login.ui.DemoUserSignUp> memberInjector = new DemoUserSignUp__MemberInjector();

  @Override public DemoUserSignUp createInstance(Scope scope) {
    scope = getTargetScope(scope);
    DemoUserSignUp demoUserSignUp = new DemoUserSignUp();
    // The presenter is filled before the instance is returned.
    memberInjector.inject(demoUserSignUp, scope);
    return demoUserSignUp;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

}
