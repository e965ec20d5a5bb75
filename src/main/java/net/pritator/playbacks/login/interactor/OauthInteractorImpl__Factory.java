/*
 * Toothpick factory that builds OauthInteractorImpl through its no-argument constructor with no
 * injected members. It keeps the caller's scope, and every annotation flag is false, so no
 * singleton or releasable handling applies.
 */
package net.pritator.playbacks.login.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class OauthInteractorImpl__Factory implements Factory<net.pritator.playbacks.login.interactor.OauthInteractorImpl> {
  @Override
  public net.pritator.playbacks.login.interactor.OauthInteractorImpl createInstance(Scope scope) {
    net.pritator.playbacks.login.interactor.OauthInteractorImpl oauthInteractorImpl = new net.pritator.playbacks.login.interactor.OauthInteractorImpl();

    return oauthInteractorImpl;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
}
