package net.pritator.playbacks.profile.module;

import net.pritator.playbacks.profile.interactor.SettingsInteractor;
import net.pritator.playbacks.profile.interactor.SettingsInteractorImpl;
import net.pritator.playbacks.profile.presenter.SettingsPresenter;
import net.pritator.playbacks.profile.presenter.SettingsPresenterImpl;

import toothpick.config.Module;

/**
 * Toothpick bindings for the settings screens. Injecting SettingsPresenter yields a
 * SettingsPresenterImpl, which gets a SettingsInteractorImpl.
 */
public class ProfileModule extends Module {

    public ProfileModule() {
        bind(SettingsPresenter.class).to(SettingsPresenterImpl.class);

        bind(SettingsInteractor.class).to(SettingsInteractorImpl.class);
    }
}
