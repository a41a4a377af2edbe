/*
 * Dagger-style members injector for DigitalIssuanceRepository. injectMembers routes to
 * injectRepository. The static setDataStore writes an AccountManager into an already constructed
 * repository's sessionProvider field, which is where the injected account dependency ends up.
 */
package com.pelvinex.android.vdca.di.repository;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryMembersInjector implements MembersInjector<DigitalIssuanceRepository> {
    private Provider<AccountManager> dataStoreProvider;

    @Override
    public void injectMembers(DigitalIssuanceRepository repository) {
        injectRepository(repository);
    }

    public void injectRepository(DigitalIssuanceRepository instance) {
        throw null;
    }

    public static void setDataStore(DigitalIssuanceRepository instance, AccountManager dataStore) {
        instance.sessionProvider = dataStore;
    }
}
