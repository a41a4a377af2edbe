/*
 * Builds PinManagementServiceImpl instances for Dagger. Each get goes through createService, which
 * fetches an IPinManagementServicesAPI and an AppIdentity from the stored providers at that moment
 * and passes them to newInstance. create wraps given providers in a new factory, and newInstance
 * builds the service from dependencies the caller already has.
 */
package com.pelvinex.android.network.services.pinmanagement;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinManagementServiceFactory implements Factory<PinManagementServiceImpl> {
    private final Provider<IPinManagementServicesAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public PinManagementServiceImpl get() {
        return createService();
    }

    public PinManagementServiceFactory(Provider<IPinManagementServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public PinManagementServiceImpl createService() {
        // No instance is cached here; any reuse comes from the providers themselves.
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static PinManagementServiceFactory create(Provider<IPinManagementServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new PinManagementServiceFactory(apiProvider, appIdentityProvider);
    }

    public static PinManagementServiceImpl newInstance(IPinManagementServicesAPI api,
            AppIdentity appIdentity) {
        return new PinManagementServiceImpl(api, appIdentity);
    }
}
