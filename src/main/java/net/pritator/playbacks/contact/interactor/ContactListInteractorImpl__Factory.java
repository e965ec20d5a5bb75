/*
 * Toothpick factory that creates ContactListInteractorImpl through its no-argument constructor. It
 * injects no members, returns the given scope as the target, and reports false for every
 * singleton, releasable and scope annotation flag.
 */
package net.pritator.playbacks.contact.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactListInteractorImpl__Factory implements Factory<ContactListInteractorImpl> {
  @Override
  public ContactListInteractorImpl createInstance(Scope scope) {
    return new ContactListInteractorImpl();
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
