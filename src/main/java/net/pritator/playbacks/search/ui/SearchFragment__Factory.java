/*
 * Builds SearchFragment instances for Toothpick: createInstance calls the no-argument constructor,
 * then fills the injected presenter through SearchFragment__MemberInjector, using the given scope
 * unchanged. Every annotation flag returns false, so instances are neither scoped nor singletons.
 */
package net.pritator.playbacks.search.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SearchFragment__Factory implements Factory<SearchFragment> {
  /**
   * One injector is created per factory and reused on every createInstance call.
   */
  private MemberInjector<SearchFragment> memberInjector = new SearchFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public SearchFragment createInstance(Scope scope) {
    Scope toothpickParentScope = getTargetScope(scope);
    SearchFragment searchFragment = new SearchFragment();
    memberInjector.inject(searchFragment, toothpickParentScope);
    return searchFragment;
  }

  @SuppressWarnings("unchecked")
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

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
