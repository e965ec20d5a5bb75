/*
 * Toothpick factory that creates ForgotPasswordPresenterImpl through its no-argument constructor
 * and then fills its injected field from the requesting scope. Every annotation query answers
 * false, so the factory declares the presenter as neither scoped, singleton nor releasable.
 */
package net.pritator.playbacks.login.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ForgotPasswordPresenterImpl__Factory implements Factory<ForgotPasswordPresenterImpl> {
  private MemberInjector<ForgotPasswordPresenterImpl> memberInjector = new ForgotPasswordPresenterImpl__MemberInjector();

  @Override public ForgotPasswordPresenterImpl createInstance(Scope scope) {
    // The target scope is the scope passed in, unchanged, so the interactor is resolved from the
    // same scope that asked for the presenter.
    Scope targetScope = getTargetScope(scope);
    ForgotPasswordPresenterImpl forgotPasswordPresenterImpl = new ForgotPasswordPresenterImpl();
    memberInjector.inject(forgotPasswordPresenterImpl, targetScope);
    return forgotPasswordPresenterImpl;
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
