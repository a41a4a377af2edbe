/*
 * Dagger members injector for the token renewal manager: the static helper writes an
 * AccountManager into the instance's dataStore field, and injectMembers casts its untyped argument
 * before passing it to inject.
 */
package com.pelvinex.android.vdca.tokenService;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenServiceMembersInjector implements MembersInjector {
    public static void injectFundingOption(TokenRenewalLauncher.TokenRenewManager instance, AccountManager fundingOption) {
        instance.dataStore = fundingOption;
    }

    private Provider<AccountManager> fundingOptionProvider;

    @Override
    public void injectMembers(Object instance) {
        inject((TokenRenewalLauncher.TokenRenewManager) instance);
    }

    public void inject(TokenRenewalLauncher.TokenRenewManager instance) {
        throw null;
    }
}
