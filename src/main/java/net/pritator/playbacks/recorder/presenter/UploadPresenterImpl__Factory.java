/*
 * Toothpick factory that builds UploadPresenterImpl through its package-private no-argument
 * constructor, which it can reach because it shares the package. It keeps the caller's scope and
 * reports no singleton, releasable or scope annotations.
 */
package net.pritator.playbacks.recorder.presenter;

import toothpick.Factory;
import toothpick.Scope;

public final class UploadPresenterImpl__Factory implements Factory<UploadPresenterImpl> {
  @Override
  public UploadPresenterImpl createInstance(Scope scope) {
    return new UploadPresenterImpl();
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
