/*
 * Builds LoginService instances for Dagger. get and createService pull one ILoginServicesAPI and
 * one AppIdentity from the stored providers on every call and hand them to newInstance. create
 * wraps given providers in a new factory, and newInstance lets callers pass dependencies they
 * already hold.
 */
package com.pelvinex.android.network.services.login;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginServiceFactory implements Factory<LoginService> {
    private final Provider<ILoginServicesAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public LoginService get() {
        return createService();
    }

    public LoginServiceFactory(Provider<ILoginServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public LoginService createService() {
        // Providers are queried on every call, so whether two services share dependencies depends
        // on how the providers are scoped.
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static LoginServiceFactory create(Provider<ILoginServicesAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new LoginServiceFactory(apiProvider, appIdentityProvider);
    }

    public static LoginService newInstance(ILoginServicesAPI api, AppIdentity deviceInfo) {
        return new LoginService(api, deviceInfo);
    }
}
