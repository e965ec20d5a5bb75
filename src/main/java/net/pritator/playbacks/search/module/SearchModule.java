package net.pritator.playbacks.search.module;

import net.pritator.playbacks.search.presenter.SearchPresenter;
import net.pritator.playbacks.search.presenter.SearchPresenterImpl;

import toothpick.config.Module;

/**
 * Toothpick bindings for the search screen. Injecting SearchPresenter yields a
 * SearchPresenterImpl.
 */
public class SearchModule extends Module {
    /**
     * Create a new Search activity module
     * Binds a SearchPresenter to an instance of SearchPresenterImpl
     */
    public SearchModule() {
        bind(SearchPresenter.class).to(SearchPresenterImpl.class);
    }
}
