/*
 * Builds LoginFragment instances for Toothpick: createInstance makes a new fragment and fills its
 * injected fields through LoginFragment__MemberInjector in the target scope, which is simply the
 * scope passed in. Every annotation query returns false, so the fragment is neither scoped, a
 * singleton nor releasable.
 */
package net.pritator.playbacks.login.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LoginFragment__Factory implements Factory<LoginFragment> {

  private MemberInjector<LoginFragment> memberInjector = new LoginFragment__MemberInjector();

  @Override public LoginFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LoginFragment loginFragment = new LoginFragment();
    memberInjector.inject(loginFragment, targetScope);
    return loginFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
