package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Provides a MobileNumberViewModel to a UseCardNumberFragment. injectMembers casts its argument
 * and forwards it to injectFields. The static injectViewModel sets the fragment's viewModel field
 * directly and needs no injector instance.
 */
public final class UseCardNumberFragmentMembersInjector implements MembersInjector {
    private Provider<MobileNumberViewModel> viewModelProvider;

    @Override
    public void injectMembers(Object instance) {
        injectFields((UseCardNumberFragment) instance);
    }

    public void injectFields(UseCardNumberFragment useCardNumberFragment) {
        throw null;
    }

    /**
     * Writes the package-visible field directly, which is why this class sits in the same package
     * as the fragment.
     */
    public static void injectViewModel(UseCardNumberFragment useCardNumberFragment, MobileNumberViewModel mobileNumberViewModel) {
        useCardNumberFragment.viewModel = mobileNumberViewModel;
    }
}
