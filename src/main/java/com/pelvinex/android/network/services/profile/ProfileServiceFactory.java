/*
 * Builds ProfileServiceImpl instances for Dagger, typed to the implementation rather than
 * ProfileService. get calls createService, which pulls an IProfileServiceAPI and an AppIdentity
 * from the providers on every call and passes them to newInstance. create only stores the
 * providers, and newInstance lets callers supply dependencies directly.
 */
package com.pelvinex.android.network.services.profile;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileServiceFactory implements Factory<ProfileServiceImpl> {
    private final Provider<IProfileServiceAPI> apiProvider;

    private final Provider<AppIdentity> appIdentityProvider;

    @Override
    public ProfileServiceImpl get() {
        return createService();
    }

    public ProfileServiceFactory(Provider<IProfileServiceAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        this.apiProvider = apiProvider;
        this.appIdentityProvider = appIdentityProvider;
    }

    public ProfileServiceImpl createService() {
        return newInstance(apiProvider.get(), appIdentityProvider.get());
    }

    public static ProfileServiceFactory create(Provider<IProfileServiceAPI> apiProvider,
            Provider<AppIdentity> appIdentityProvider) {
        return new ProfileServiceFactory(apiProvider, appIdentityProvider);
    }

    public static ProfileServiceImpl newInstance(IProfileServiceAPI api, AppIdentity deviceInfo) {
        return new ProfileServiceImpl(api, deviceInfo);
    }
}
