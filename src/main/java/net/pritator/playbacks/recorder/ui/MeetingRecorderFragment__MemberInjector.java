package net.pritator.playbacks.recorder.ui;

import net.pritator.playbacks.recorder.presenter.MeetingRecorderPresenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MeetingRecorderFragment__MemberInjector implements MemberInjector<MeetingRecorderFragment> {
  /**
   * mPresenter is assigned from the given scope (RecordModule binds it), so the field must stay
   * visible within this package.
   */
  @Override public void inject(MeetingRecorderFragment target, Scope scope) {
    target.mPresenter = scope.getInstance(MeetingRecorderPresenter.class);
  }
}
