/*
 * Does Dagger member injection for WalletManager: injectMembers casts the object and passes it to
 * injectInto, and the static setDependency writes an AccountManager into the instance's dataStore
 * field.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ControllerMembersInjector implements MembersInjector {
    private Provider<AccountManager> dependency;

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException if the object is not a WalletManager.
        injectInto((WalletManager) instance);
    }

    public void injectInto(WalletManager instance) {
        throw null;
    }

    public static void setDependency(WalletManager instance, AccountManager dependency) {
        instance.dataStore = dependency;
    }
}
