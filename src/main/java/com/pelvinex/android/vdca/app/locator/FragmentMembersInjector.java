/*
 * Dagger members injector for SettingsFragment2. injectMembers casts the untyped argument and
 * passes it to injectFragment, while the static helpers write a BiometricPresenter and an
 * AccountManager straight into the fragment's fields.
 */
package com.pelvinex.android.vdca.app.locator;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMembersInjector implements MembersInjector {

    private Provider<BiometricPresenter> cardStoreProvider;

    @Override
    public void injectMembers(Object fragment) {
        // An argument that is not a SettingsFragment2 fails here with ClassCastException.
        this.injectFragment((SettingsFragment2) fragment);
    }

    public void injectFragment(SettingsFragment2 fragment) {
        throw null;
    }

    public static void injectCardStore(SettingsFragment2 instance, BiometricPresenter cardStore) {
        instance.accountManager = cardStore;
    }

    public static void injectCardPresenter(SettingsFragment2 instance, AccountManager cardPresenter) {
        instance.analyticsTracker = cardPresenter;
    }
}
