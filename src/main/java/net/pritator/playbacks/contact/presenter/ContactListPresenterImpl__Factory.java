/*
 * Toothpick factory for ContactListPresenterImpl: it calls the no-argument constructor and then
 * lets ContactListPresenterImpl__MemberInjector fill the injected fields from the scope. Every
 * annotation flag returns false, and getTargetScope returns the scope it is given.
 */
package net.pritator.playbacks.contact.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactListPresenterImpl__Factory implements Factory<ContactListPresenterImpl> {
  private MemberInjector<ContactListPresenterImpl> memberInjector = new ContactListPresenterImpl__MemberInjector();

  @Override
  public ContactListPresenterImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ContactListPresenterImpl contactListPresenterImpl = new ContactListPresenterImpl();
    // Injection must follow construction: until this runs, mInteractor is null, and any presenter
    // call that reaches the interactor would fail.
    memberInjector.inject(contactListPresenterImpl, targetScope);
    return contactListPresenterImpl;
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
