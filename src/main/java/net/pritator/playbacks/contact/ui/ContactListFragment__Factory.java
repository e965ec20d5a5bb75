/*
 * Toothpick factory for ContactListFragment. It calls the no-argument constructor and then runs
 * the member injector against the given scope, so mPresenter is set before the instance is
 * returned.
 */
package net.pritator.playbacks.contact.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactListFragment__Factory implements Factory<ContactListFragment> {
  private MemberInjector<ContactListFragment> memberInjector = new ContactListFragment__MemberInjector();

  @Override public ContactListFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ContactListFragment contactListFragment = new ContactListFragment();
    memberInjector.inject(contactListFragment, targetScope);
    return contactListFragment;
  }

  /**
   * Uses the caller's scope as is. With every annotation flag false, each createInstance call
   * builds a new fragment.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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
}
