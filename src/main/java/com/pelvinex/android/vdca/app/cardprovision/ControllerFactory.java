/*
 * Supplies WalletManager instances to a Dagger graph: get() defers to provideController, while the
 * static createController builds a WalletManager straight from a ServiceLocator and an
 * AppIdentity.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory {
    private Provider<ServiceLocator> dependency;

    @Override
    public Object get() {
        return provideController();
    }

    public WalletManager provideController() {
        throw null;
    }

    /**
     * Builds a new WalletManager on every call; nothing is cached or shared between calls.
     */
    public static WalletManager createController(ServiceLocator serviceLocator, AppIdentity appIdentity) {
        return new WalletManager(serviceLocator, appIdentity);
    }
}
