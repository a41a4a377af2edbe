/*
 * Does Dagger member injection for TokenReplenishViewModel: injectMembers casts and forwards to
 * injectInto. Three static setters each assign one dependency directly to a field: a WalletManager
 * to repository, a DmsRepository to paymentHandler, and an AccountManager to cardRepository.
 */
package com.pelvinex.android.vdca.app.cardprovision;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionMembersInjector implements MembersInjector {
    private Provider<WalletManager> controllerProvider;

    @Override
    public void injectMembers(Object instance) {
        // A ClassCastException is thrown here for any object that is not a
        // TokenReplenishViewModel.
        injectInto((TokenReplenishViewModel) instance);
    }

    public void injectInto(TokenReplenishViewModel instance) {
        throw null;
    }

    /**
     * The argument is stored as the field value itself, so the view model holds this exact
     * WalletManager instance.
     */
    public static void setController(TokenReplenishViewModel instance, WalletManager controllerProvider) {
        instance.repository = controllerProvider;
    }

    public static void setHandler(TokenReplenishViewModel instance, DmsRepository paymentHandler) {
        instance.paymentHandler = paymentHandler;
    }

    public static void setCallbacks(TokenReplenishViewModel instance, AccountManager callbacks) {
        instance.cardRepository = callbacks;
    }
}
