/*
 * Lets Toothpick create RegistrationConnectionInteractorImpl through its no-argument constructor,
 * making a new instance on each createInstance call and reporting no scope, singleton or
 * releasable annotations.
 */
package net.pritator.playbacks.fcm.interactor;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class RegistrationConnectionInteractorImpl__Factory implements Factory<RegistrationConnectionInteractorImpl> {
	@Override
	public RegistrationConnectionInteractorImpl createInstance(Scope scope) {
		RegistrationConnectionInteractorImpl registrationConnectionInteractorImpl = new RegistrationConnectionInteractorImpl();
		return registrationConnectionInteractorImpl;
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

	@Override
	public Scope getTargetScope(Scope scope) {
		// With no scope annotation, the instance belongs to whichever scope asked for it.
		return scope;
	}
}
