/*
 * Dagger-style factory for DigitalIssuanceRepository. get delegates to createRepository. The
 * static newRepository builds a repository directly from a ServiceLocator and an AppIdentity
 * through its two-argument constructor, so callers can create one without going through a
 * provider.
 */
package com.pelvinex.android.vdca.di.repository;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<DigitalIssuanceRepository> {
    private Provider<ServiceLocator> dataSourceProvider;

    @Override
    public DigitalIssuanceRepository get() {
        return createRepository();
    }

    public DigitalIssuanceRepository createRepository() {
        throw null;
    }

    public static DigitalIssuanceRepository newRepository(ServiceLocator dataSource, AppIdentity appIdentity) {
        return new DigitalIssuanceRepository(dataSource, appIdentity);
    }
}
