/*
 * Dagger factory that builds VctcRepositoryImpl from two providers. Both get and createRepository
 * pull the service API and the AppIdentity from their providers on every call and pass them to
 * newInstance. As a result, each call yields a new repository, whether or not the providers return
 * shared objects. The static create and newInstance let a component build the factory, or the
 * repository itself, without holding a factory instance.
 */
package com.pelvinex.android.network.services.vctc;

import dagger.internal.Factory;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import javax.inject.Provider;

/**
 * Factory class to create object of VctcRepositoryImpl class
 *
 */
public final class VctcRepositoryFactory implements Factory<VctcRepositoryImpl> {

    private final Provider<IVctcServiceAPI> apiProvider;

    private final Provider<AppIdentity> sessionProvider;

    public VctcRepositoryFactory(
        Provider<IVctcServiceAPI> apiProvider,
        Provider<AppIdentity> sessionProvider) {
        this.apiProvider = apiProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public VctcRepositoryImpl get() {
        return createRepository();
    }

    public VctcRepositoryImpl createRepository() {
        return newInstance(apiProvider.get(), sessionProvider.get());
    }

    public static VctcRepositoryFactory create(
        Provider<IVctcServiceAPI> apiProvider,
        Provider<AppIdentity> sessionProvider) {
        return new VctcRepositoryFactory(apiProvider, sessionProvider);
    }

    public static VctcRepositoryImpl newInstance(IVctcServiceAPI apiProvider, AppIdentity sessionProvider) {
        return new VctcRepositoryImpl(apiProvider, sessionProvider);
    }
}
