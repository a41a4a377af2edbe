/*
 * Supplies TokenReplenishViewModel instances to Dagger: get() defers to provideSession, and the
 * static createSession builds a fresh one from a ServiceLocator and an AppIdentity on every call.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory {
    private Provider<ServiceLocator> dependency;

    @Override
    public Object get() {
        return provideSession();
    }

    public TokenReplenishViewModel provideSession() {
        throw null;
    }

    public static TokenReplenishViewModel createSession(ServiceLocator serviceLocator, AppIdentity identity) {
        return new TokenReplenishViewModel(serviceLocator, identity);
    }
}
