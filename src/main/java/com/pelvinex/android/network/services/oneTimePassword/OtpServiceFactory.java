/*
 * Builds OtpServiceImpl instances for Dagger; the factory is typed to the implementation, not the
 * OtpService interface. get calls createService, which fetches an IOtpServicesAPI and an
 * AppIdentity from the providers on each call and passes them to newInstance. create only wraps
 * providers, and newInstance accepts dependencies the caller already holds.
 */
package com.pelvinex.android.network.services.oneTimePassword;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtpServiceFactory implements Factory<OtpServiceImpl> {
    private final Provider<IOtpServicesAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public OtpServiceImpl get() {
        return createService();
    }

    public OtpServiceFactory(Provider<IOtpServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public OtpServiceImpl createService() {
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static OtpServiceFactory create(Provider<IOtpServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new OtpServiceFactory(apiProvider, appIdentityProvider);
    }

    public static OtpServiceImpl newInstance(IOtpServicesAPI api, AppIdentity deviceInfo) {
        return new OtpServiceImpl(api, deviceInfo);
    }
}
