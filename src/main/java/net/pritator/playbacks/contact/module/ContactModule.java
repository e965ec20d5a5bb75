/*
 * Toothpick bindings for the contact screen: ContactListPresenter resolves to
 * ContactListPresenterImpl and ContactListInteractor to ContactListInteractorImpl, which the
 * presenter's member injector then looks up.
 */
package net.pritator.playbacks.contact.module;

import net.pritator.playbacks.contact.interactor.ContactListInteractor;
import net.pritator.playbacks.contact.interactor.ContactListInteractorImpl;
import net.pritator.playbacks.contact.presenter.ContactListPresenter;
import net.pritator.playbacks.contact.presenter.ContactListPresenterImpl;

import toothpick.config.Module;

public class ContactModule extends Module {

    public ContactModule() {
        bind(ContactListPresenter.class).to(ContactListPresenterImpl.class);
        bind(ContactListInteractor.class).to(ContactListInteractorImpl.class);
    }
}
