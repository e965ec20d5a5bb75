/*
 * Supplies Toothpick with UploadInteractorImpl instances: createInstance calls the no-argument
 * constructor and injects no members, so each call returns a new object. Every annotation check
 * returns false, so no scope, singleton or releasable annotation applies, and getTargetScope
 * returns the scope it is given.
 */
package net.pritator.playbacks.recorder.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class UploadInteractorImpl__Factory implements Factory<net.pritator.playbacks.recorder.interactor.UploadInteractorImpl> {
  @Override
  public net.pritator.playbacks.recorder.interactor.UploadInteractorImpl createInstance(Scope scope) {
    UploadInteractorImpl uploadInteractorImpl = new net.pritator.playbacks.recorder.interactor.UploadInteractorImpl();
    return uploadInteractorImpl;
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
