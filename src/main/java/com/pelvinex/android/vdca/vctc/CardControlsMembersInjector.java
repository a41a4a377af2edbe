/*
 * Dagger members injector for TransactionControlsFragment: injectMembers casts the object to that
 * fragment type and forwards it to injectTarget, and the static injectViewModel assigns a given
 * ControlsViewModel to the fragment's viewModel field.
 */
package com.pelvinex.android.vdca.vctc;

import com.pelvinex.android.vdca.app.controls.ControlsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardControlsMembersInjector implements MembersInjector {
    private Provider<ControlsViewModel> viewModelProvider;

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any instance that is not a
        // TransactionControlsFragment.
        injectTarget((TransactionControlsFragment) instance);
    }

    public void injectTarget(TransactionControlsFragment target) {
        throw null;
    }

    public static void injectViewModel(TransactionControlsFragment target,
                                       ControlsViewModel viewModel) {
        // Plain field assignment, so viewModel must stay visible from this package; a null
        // argument is stored as given.
        target.viewModel = viewModel;
    }
}
