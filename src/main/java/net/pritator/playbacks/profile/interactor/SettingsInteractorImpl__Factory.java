/*
 * Toothpick factory for SettingsInteractorImpl: createInstance ignores the scope and calls the
 * no-argument constructor marked with @Inject. All annotation checks return false, so the binding
 * is treated as unscoped, not singleton and not releasable, and getTargetScope returns the scope
 * it was given.
 */
package net.pritator.playbacks.profile.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class SettingsInteractorImpl__Factory implements Factory<net.pritator.playbacks.profile.interactor.SettingsInteractorImpl> {

    @Override public net.pritator.playbacks.profile.interactor.SettingsInteractorImpl createInstance(Scope scope) {
        net.pritator.playbacks.profile.interactor.SettingsInteractorImpl settingsInteractorImpl = new net.pritator.playbacks.profile.interactor.SettingsInteractorImpl();
        return settingsInteractorImpl;
    }

    @Override public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override public boolean hasScopeAnnotation() {
        return false;
    }

    @Override public Scope getTargetScope(Scope scope) {
        return scope;
    }

}
