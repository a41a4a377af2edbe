/*
 * Builds PreLoginService instances for Dagger from an IPreLoginServiceAPI provider and an
 * AppIdentity provider. get delegates to createService, which fetches both values per call and
 * hands them to newInstance. create only wraps the providers in a new factory.
 */
package com.pelvinex.android.network.services.prelogin;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreLoginServiceFactory implements Factory<PreLoginService> {
    private final Provider<IPreLoginServiceAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public PreLoginService get() {
        return createService();
    }

    public PreLoginServiceFactory(Provider<IPreLoginServiceAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public PreLoginService createService() {
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static PreLoginServiceFactory create(Provider<IPreLoginServiceAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new PreLoginServiceFactory(apiProvider, appIdentityProvider);
    }

    public static PreLoginService newInstance(IPreLoginServiceAPI api, AppIdentity deviceInfo) {
        // This call compiles only because this factory shares PreLoginService's package, and that
        // constructor is not public.
        return new PreLoginService(api, deviceInfo);
    }
}
