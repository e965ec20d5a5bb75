/*
 * Toothpick factory for ForgotPasswordFragment: createInstance builds the fragment with its
 * no-argument constructor and fills its injected fields from the given scope through
 * ForgotPasswordFragment__MemberInjector. Every annotation query returns false and getTargetScope
 * hands back the caller's scope unchanged. The fragment is therefore neither bound to a particular
 * scope nor kept as a singleton.
 */
package net.pritator.playbacks.login.ui;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ForgotPasswordFragment__Factory implements Factory<net.pritator.playbacks.login.ui.ForgotPasswordFragment> {
  private MemberInjector<net.pritator.playbacks.login.ui.ForgotPasswordFragment> memberInjector = new ForgotPasswordFragment__MemberInjector();

  @Override public ForgotPasswordFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
    memberInjector.inject(forgotPasswordFragment, scope);
    return forgotPasswordFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

}
