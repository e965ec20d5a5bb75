/*
 * Toothpick factory for ForgotPasswordInteractorImpl. It calls the no-argument constructor,
 * injects no members, and reports no singleton, scope or releasable annotations, so instances are
 * not cached.
 */
package net.pritator.playbacks.login.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class ForgotPasswordInteractorImpl__Factory implements Factory<net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl> {
  @Override
  public net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl createInstance(Scope scope) {
    net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl forgotPasswordInteractorImpl = new net.pritator.playbacks.login.interactor.ForgotPasswordInteractorImpl();
    return forgotPasswordInteractorImpl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the requesting scope unchanged, so the instance is created in whatever scope asks
    // for it rather than in a parent.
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
  public boolean hasSingletonAnnotation() {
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
}
