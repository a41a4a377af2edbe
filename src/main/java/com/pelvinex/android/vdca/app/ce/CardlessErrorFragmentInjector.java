/*
 * Dagger members injector for CardlessErrorFragment: injectMembers delegates to injectFragment,
 * and the static injectViewModel writes the package-private viewModel8 field, which it can reach
 * because it sits in the same package.
 */
package com.pelvinex.android.vdca.app.ce;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardlessErrorFragmentInjector implements MembersInjector<CardlessErrorFragment> {
    private Provider<CardlessErrorViewModel> viewModelProvider;

    @Override
    public void injectMembers(CardlessErrorFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(CardlessErrorFragment fragment) {
        throw null;
    }

    public static void injectViewModel(CardlessErrorFragment instance, CardlessErrorViewModel viewModel) {
        instance.viewModel8 = viewModel;
    }
}
