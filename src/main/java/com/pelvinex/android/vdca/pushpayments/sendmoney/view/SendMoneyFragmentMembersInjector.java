/*
 * Supplies a MobileNumberViewModel to a UseMobileNumberFragment. injectMembers casts the instance
 * it gets and passes it to injectFields. The static injectViewModel writes the fragment's
 * viewModel field directly and can be called without an injector instance.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendMoneyFragmentMembersInjector implements MembersInjector {
    private Provider<MobileNumberViewModel> viewModelProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFields((UseMobileNumberFragment) instance);
    }

    public void injectFields(UseMobileNumberFragment sendMoneyFragment) {
        throw null;
    }

    /**
     * Assigns the package-visible field directly, so this class must stay in the fragment's
     * package.
     */
    public static void injectViewModel(UseMobileNumberFragment sendMoneyFragment, MobileNumberViewModel mobileNumberViewModel) {
        sendMoneyFragment.viewModel = mobileNumberViewModel;
    }
}
