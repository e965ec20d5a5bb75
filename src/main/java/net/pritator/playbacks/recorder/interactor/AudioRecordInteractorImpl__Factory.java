/*
 * Supplies Toothpick with AudioRecordInteractorImpl instances: createInstance calls the
 * no-argument constructor and injects no members, so each call returns a new object. Every
 * annotation check returns false, so no scope, singleton or releasable annotation applies, and
 * getTargetScope hands back the scope it receives unchanged.
 */
package net.pritator.playbacks.recorder.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class AudioRecordInteractorImpl__Factory implements Factory<net.pritator.playbacks.recorder.interactor.AudioRecordInteractorImpl> {
  @Override
  public net.pritator.playbacks.recorder.interactor.AudioRecordInteractorImpl createInstance(Scope scope) {
    AudioRecordInteractorImpl audioRecordInteractorImpl = new net.pritator.playbacks.recorder.interactor.AudioRecordInteractorImpl();
    return audioRecordInteractorImpl;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
