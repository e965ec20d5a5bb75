/*
 * Binds the four player presenter and interactor interfaces to their Impl classes in a Toothpick
 * module. A scope that installs this module hands out the matching Impl whenever one of those
 * interfaces is requested.
 */
package net.pritator.playbacks.player.module;

import net.pritator.playbacks.player.interactor.PlaybackDetailInteractor;
import net.pritator.playbacks.player.interactor.PlaybackDetailInteractorImpl;
import net.pritator.playbacks.player.interactor.PlaybackListInteractor;
import net.pritator.playbacks.player.interactor.PlaybackListInteractorImpl;
import net.pritator.playbacks.player.presenter.PlaybackDetailPresenter;
import net.pritator.playbacks.player.presenter.PlaybackDetailPresenterImpl;
import net.pritator.playbacks.player.presenter.PlaybackListPresenter;
import net.pritator.playbacks.player.presenter.PlaybackListPresenterImpl;

import toothpick.config.Module;

public class PlayModule extends Module {

    /**
     * Each bind call maps one interface to one class. None of these bindings declares a singleton
     * or scope, so each lookup is resolved through the Impl class's own factory.
     */
    public PlayModule() {
        bind(PlaybackListPresenter.class).to(PlaybackListPresenterImpl.class);
        bind(PlaybackListInteractor.class).to(PlaybackListInteractorImpl.class);
        bind(PlaybackDetailPresenter.class).to(PlaybackDetailPresenterImpl.class);
        bind(PlaybackDetailInteractor.class).to(PlaybackDetailInteractorImpl.class);
    }
}
