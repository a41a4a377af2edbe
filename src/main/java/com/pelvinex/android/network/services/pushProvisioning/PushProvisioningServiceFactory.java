/*
 * Builds PushProvisioningService instances for Dagger from an IPushProvisioningAPI provider and an
 * AppIdentity provider. get delegates to createService, which reads both providers each time it
 * runs and passes the values to newInstance. create wraps providers in a new factory without
 * reading them.
 */
package com.pelvinex.android.network.services.pushProvisioning;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushProvisioningServiceFactory implements Factory<PushProvisioningService> {
    private final Provider<IPushProvisioningAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public PushProvisioningService get() {
        return createService();
    }

    public PushProvisioningServiceFactory(Provider<IPushProvisioningAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public PushProvisioningService createService() {
        // Providers are read in argument order, the API before the identity. Nothing is cached, so
        // each call may yield a new service.
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static PushProvisioningServiceFactory create(Provider<IPushProvisioningAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new PushProvisioningServiceFactory(apiProvider, appIdentityProvider);
    }

    public static PushProvisioningService newInstance(IPushProvisioningAPI api,
            AppIdentity appIdentity) {
        return new PushProvisioningService(api, appIdentity);
    }
}
