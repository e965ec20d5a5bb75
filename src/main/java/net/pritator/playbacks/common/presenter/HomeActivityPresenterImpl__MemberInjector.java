/*
 * Sets the presenter's mConnectionInteractor field from the given Toothpick scope, looking it up
 * by the RegistrationConnectionInteractor class; the factory calls this right after construction.
 */
package net.pritator.playbacks.common.presenter;

import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractor;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class HomeActivityPresenterImpl__MemberInjector implements MemberInjector<net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl> {

  @Override
  public void inject(net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl target, Scope scope) { 
    	target.mConnectionInteractor = scope.getInstance(RegistrationConnectionInteractor.class);
  }
}
