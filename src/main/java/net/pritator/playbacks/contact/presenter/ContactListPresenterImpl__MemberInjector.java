/*
 * Fills the package-visible mInteractor field of ContactListPresenterImpl with the
 * ContactListInteractor from the scope, which ContactModule maps to ContactListInteractorImpl.
 */
package net.pritator.playbacks.contact.presenter;

import net.pritator.playbacks.contact.interactor.ContactListInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactListPresenterImpl__MemberInjector implements MemberInjector<ContactListPresenterImpl> {
  @Override
  public void inject(ContactListPresenterImpl target, Scope scope) {
    target.mInteractor = scope.getInstance(ContactListInteractor.class);
  }
}
