/*
 * Dagger factory that builds TravelRepositoryImpl. Both get and createRepository draw the travel
 * API and the AppIdentity from their providers on each call and pass them to newInstance, so every
 * call constructs a new repository even when the providers return the same objects. The static
 * create and newInstance let a component build the factory, or the repository directly, without a
 * factory instance.
 */
package com.pelvinex.android.network.services.vtns;

import dagger.internal.Factory;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import javax.inject.Provider;

/**
 * Factory class to create object of TravelRepositoryImpl class
 *
 */
public final class TravelRepositoryFactory implements Factory<TravelRepositoryImpl> {

    private final Provider<ITravelServicesAPI> apiProvider;

    private final Provider<AppIdentity> sessionProvider;

    public TravelRepositoryFactory(
        Provider<ITravelServicesAPI> apiProvider,
        Provider<AppIdentity> sessionProvider) {
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public TravelRepositoryImpl get() {
        return createRepository();
    }

    public TravelRepositoryImpl createRepository() {
        return newInstance(apiProvider.get(), sessionProvider.get());
    }

    public static TravelRepositoryFactory create(
        Provider<ITravelServicesAPI> apiProvider,
        Provider<AppIdentity> sessionProvider) {
        return new TravelRepositoryFactory(apiProvider, sessionProvider);
    }

    public static TravelRepositoryImpl newInstance(ITravelServicesAPI apiProvider, AppIdentity sessionProvider) {
        return new TravelRepositoryImpl(apiProvider, sessionProvider);
    }
}
