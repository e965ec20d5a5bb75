/*
 * Fills SearchFragment.mPresenter with the SearchPresenter bound in the given scope, so
 * SearchModule must be installed in that scope first.
 */
package net.pritator.playbacks.search.ui;

import net.pritator.playbacks.search.presenter.SearchPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SearchFragment__MemberInjector implements MemberInjector<SearchFragment> {
  @Override public void inject(SearchFragment target, Scope scope) {
    target.mPresenter = (SearchPresenter) scope.getInstance(net.pritator.playbacks.search.presenter.SearchPresenter.class);
  }
}
