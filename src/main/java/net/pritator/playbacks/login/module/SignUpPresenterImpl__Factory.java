/*
 * Toothpick factory that builds SignUpPresenterImpl with its no-argument constructor and then
 * injects its fields from the scope it was asked in. Every annotation check returns false, so the
 * factory marks the instance as neither scoped, singleton nor releasable.
 */
package net.pritator.playbacks.login.module;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SignUpPresenterImpl__Factory implements Factory<SignUpPresenterImpl> {
  private MemberInjector<SignUpPresenterImpl> memberInjector = new SignUpPresenterImpl__MemberInjector();

  @Override public SignUpPresenterImpl createInstance(Scope scope) {
    // The target scope is the requesting scope unchanged, so OAuthInteractor is resolved from that
    // same scope.
    Scope targetScope = getTargetScope(scope);
    SignUpPresenterImpl signUpPresenterImpl = new SignUpPresenterImpl();
    memberInjector.inject(signUpPresenterImpl, targetScope);
    return signUpPresenterImpl;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
