/*
 * Supplies CustomFeatureServiceImpl instances to Dagger. It holds a provider for the Retrofit API
 * and one for the AppIdentity session. Each get() call draws a value from both providers and hands
 * them to the constructor, so sharing between instances depends only on how those providers are
 * scoped.
 */
package com.pelvinex.android.network.services.customfeature;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.pelvinex.android.vdca.app.network.AppIdentity;

public final class CustomFeatureFactory implements Factory<CustomFeatureServiceImpl> {
    private final Provider<ICustomFeatureServiceAPI> apiProvider;

    private final Provider<AppIdentity> sessionProvider;

    public CustomFeatureFactory(Provider<ICustomFeatureServiceAPI> apiProvider,
                                Provider<AppIdentity> sessionProvider) {
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public CustomFeatureServiceImpl get() {
        return createInstance();
    }

    public CustomFeatureServiceImpl createInstance() {
        return newInstance(apiProvider.get(), sessionProvider.get());
    }

    public static CustomFeatureFactory create(Provider<ICustomFeatureServiceAPI> apiProvider,
                                              Provider<AppIdentity> sessionProvider) {
        return new CustomFeatureFactory(apiProvider, sessionProvider);
    }

    /**
     * Static path for callers that already hold both dependencies, skipping the providers
     * entirely.
     */
    public static CustomFeatureServiceImpl newInstance(ICustomFeatureServiceAPI api, AppIdentity session) {
        return new CustomFeatureServiceImpl(api, session);
    }
}
