/*
 * Sets the fragment's mPresenter field to the ContactListPresenter that the given scope resolves.
 */
package net.pritator.playbacks.contact.ui;

import net.pritator.playbacks.contact.presenter.ContactListPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactListFragment__MemberInjector implements MemberInjector<ContactListFragment> {
  @Override public void inject(ContactListFragment target, Scope scope) {
    target.mPresenter = scope.getInstance(ContactListPresenter.class);
  }
}
