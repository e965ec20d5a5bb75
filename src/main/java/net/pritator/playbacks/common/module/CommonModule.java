/*
 * Toothpick module that binds HomeActivityPresenter to HomeActivityPresenterImpl, so injecting the
 * interface yields that implementation.
 */
package net.pritator.playbacks.common.module;

import net.pritator.playbacks.common.presenter.HomeActivityPresenter;
import net.pritator.playbacks.common.presenter.HomeActivityPresenterImpl;

import toothpick.config.Module;

public class CommonModule extends Module {

    public CommonModule() {
        bind(HomeActivityPresenter.class).to(HomeActivityPresenterImpl.class);
    }

}
