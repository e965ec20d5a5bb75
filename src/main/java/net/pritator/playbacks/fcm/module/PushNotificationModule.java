/*
 * Toothpick module that makes any injection of RegistrationConnectionInteractor resolve to
 * RegistrationConnectionInteractorImpl.
 */
package net.pritator.playbacks.fcm.module;

import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractor;
import net.pritator.playbacks.fcm.interactor.RegistrationConnectionInteractorImpl;

import toothpick.config.Module;

public class PushNotificationModule extends Module {

    public PushNotificationModule() {
        bind(RegistrationConnectionInteractor.class).to(RegistrationConnectionInteractorImpl.class);
    }
}
