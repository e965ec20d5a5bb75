package net.pritator.playbacks.recorder.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Builds MeetingRecorderFragment for Toothpick. Each call returns a new instance injected from the
 * given scope. All annotation flags are false, so the instance is not bound to any scope.
 */
public final class MeetingRecorderFragment__Factory implements Factory<MeetingRecorderFragment> {
  private MemberInjector<MeetingRecorderFragment> memberInjector = new MeetingRecorderFragment__MemberInjector();

  @Override
  public MeetingRecorderFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    MeetingRecorderFragment meetingRecorderFragment = new MeetingRecorderFragment();
    memberInjector.inject(meetingRecorderFragment, targetScope);
    return meetingRecorderFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
