/*
 * Toothpick factory that builds MeetingRecorderPresenterImpl through its no-argument constructor,
 * with no members injected. It returns the scope it is given as the target scope, and all five
 * annotation checks return false, so nothing is marked singleton, releasable or scoped.
 */
package net.pritator.playbacks.recorder.presenter;

import toothpick.Factory;
import toothpick.Scope;

public final class MeetingRecorderPresenterImpl__Factory implements Factory<MeetingRecorderPresenterImpl> {
  @Override
  public MeetingRecorderPresenterImpl createInstance(Scope scope) {
    return new MeetingRecorderPresenterImpl();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
