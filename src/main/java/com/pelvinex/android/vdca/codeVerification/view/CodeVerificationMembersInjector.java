/*
 * Dagger members injector for VerifyCodeFragment. injectMembers casts the object it is given and
 * forwards it to injectActivity, while the static injectViewModel writes a given
 * CardVerificationViewModel into the fragment's viewModel field.
 */
package com.pelvinex.android.vdca.codeVerification.view;

import com.pelvinex.android.vdca.app.cardverify.CardVerificationViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injector for the VerifyCodeFragment.
 */
public final class CodeVerificationMembersInjector implements MembersInjector {
    private Provider<CardVerificationViewModel> viewModelProvider;

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any object that is not a VerifyCodeFragment.
        injectActivity((VerifyCodeFragment) instance);
    }

    public void injectActivity(VerifyCodeFragment instance) {
        throw null;
    }

    public static void injectViewModel(VerifyCodeFragment instance,
            CardVerificationViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
