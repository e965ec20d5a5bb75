/*
 * Toothpick factory that builds a LoginPresenterImpl with its no-argument constructor, then passes
 * it to the member injector so its fields are filled from the scope. Every annotation query
 * answers false, so the instance is neither scoped, singleton nor releasable, and the scope passed
 * in is used unchanged.
 */
package net.pritator.playbacks.login.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LoginPresenterImpl__Factory implements Factory<net.pritator.playbacks.login.presenter.LoginPresenterImpl> {
  private MemberInjector<net.pritator.playbacks.login.presenter.LoginPresenterImpl> memberInjector = new LoginPresenterImpl__MemberInjector();

  @Override public LoginPresenterImpl createInstance(Scope scope) {
    scope = getTargetScope(scope);
    LoginPresenterImpl loginPresenter = new LoginPresenterImpl();
    // Injection runs before the instance is returned, so callers never see an unfilled presenter.
    memberInjector.inject(loginPresenter, scope);
    return loginPresenter;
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
