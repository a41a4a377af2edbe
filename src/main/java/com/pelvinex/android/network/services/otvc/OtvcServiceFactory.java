/*
 * Builds OtvcRepositoryImpl instances for Dagger from an IOtvcServicesAPI provider and an
 * AppIdentity provider. get delegates to createService, which fetches both values on each call and
 * passes them to newInstance, which calls the repository's public constructor. create only stores
 * the providers in a new factory.
 */
package com.pelvinex.android.network.services.otvc;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtvcServiceFactory implements Factory<OtvcRepositoryImpl> {
    private final Provider<IOtvcServicesAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public OtvcRepositoryImpl get() {
        return createService();
    }

    public OtvcServiceFactory(Provider<IOtvcServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public OtvcRepositoryImpl createService() {
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static OtvcServiceFactory create(Provider<IOtvcServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new OtvcServiceFactory(apiProvider, appIdentityProvider);
    }

    public static OtvcRepositoryImpl newInstance(IOtvcServicesAPI api, AppIdentity deviceInfo) {
        return new OtvcRepositoryImpl(api, deviceInfo);
    }
}
