/*
 * Creates HomeActivityPresenterImpl instances for Toothpick: createInstance calls the no-argument
 * constructor, then lets HomeActivityPresenterImpl__MemberInjector fill its injected fields from
 * the scope. Every flag method returns false and getTargetScope returns the given scope, so each
 * call builds a new presenter in the requesting scope.
 */
package net.pritator.playbacks.common.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class HomeActivityPresenterImpl__Factory implements Factory<net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl> {

  private MemberInjector<net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl> memberInjector = new net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl__MemberInjector();

    @Override
  public net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl createInstance(Scope scope) {
    // The requesting scope is used unchanged, so the connection interactor is looked up there.
    Scope targetScope = getTargetScope(scope);
    net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl instance = new net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl();
    memberInjector.inject(instance, targetScope);
     return instance;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    
    return scope;
  }

}
