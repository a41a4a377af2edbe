/*
 * Builds SimLoginService instances for Dagger from three providers: one for ISimLoginServicesAPI,
 * one for ILoginServicesAPI and one for AppIdentity. get delegates to createService, which fetches
 * a value from each provider on every call and passes them to newInstance. create only wraps the
 * providers in a new factory.
 */
package com.pelvinex.android.network.services.login;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimLoginServiceFactory implements Factory<SimLoginService> {
    private final Provider<ISimLoginServicesAPI> simApiProvider;

    private final Provider<ILoginServicesAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public SimLoginService get() {
        return createService();
    }

    public SimLoginServiceFactory(Provider<ISimLoginServicesAPI> simApiProvider,
            Provider<ILoginServicesAPI> apiProvider, Provider<AppIdentity> appIdentityProvider) {
        this.simApiProvider = simApiProvider;
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public SimLoginService createService() {
        // Argument order matters: the sim API comes first and the plain login API second, matching
        // newInstance's api and devApi parameters; their types differ, so swapping them fails to
        // compile.
        return newInstance(simApiProvider.get(), apiProvider.get(), appIdentityProvider.get());
    }

    public static SimLoginServiceFactory create(Provider<ISimLoginServicesAPI> simApiProvider,
            Provider<ILoginServicesAPI> apiProvider, Provider<AppIdentity> appIdentityProvider) {
        return new SimLoginServiceFactory(simApiProvider, apiProvider, appIdentityProvider);
    }

    public static SimLoginService newInstance(ISimLoginServicesAPI api,
            ILoginServicesAPI devApi, AppIdentity deviceInfo) {
        return new SimLoginService(api, devApi, deviceInfo);
    }
}
