/*
 * Supplies SearchPresenterImpl to Toothpick. createInstance returns a new instance through the
 * no-argument @Inject constructor, targets the root scope, and reports every annotation flag as
 * false, so instances are neither scoped nor singletons.
 */
package net.pritator.playbacks.search.presenter;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SearchPresenterImpl__Factory implements Factory<SearchPresenterImpl> {

  @Override
  public Scope getTargetScope(Scope rootScope) {
    return rootScope;
  }

  @Override
  public SearchPresenterImpl createInstance(Scope scope) {
    return new SearchPresenterImpl();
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
  public boolean hasProvidesSingletonAnnotation() {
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
