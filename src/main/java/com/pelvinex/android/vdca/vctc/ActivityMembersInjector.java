/*
 * Dagger members injector for SuspendCardFragment: injectMembers casts the given object to
 * SuspendCardFragment and passes it to injectTarget, while the static injectCardViewModel writes a
 * supplied CardViewModel straight into the fragment's cardViewModel field.
 */
package com.pelvinex.android.vdca.vctc;

import com.pelvinex.android.vdca.app.controls.CardViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMembersInjector implements MembersInjector {
    private Provider<CardViewModel> cardViewModelProvider;

    @Override
    public void injectMembers(Object instance) {
        // The cast throws ClassCastException for any instance that is not a SuspendCardFragment,
        // so this injector may only be used with that type.
        injectTarget((SuspendCardFragment) instance);
    }

    public void injectTarget(SuspendCardFragment target) {
        throw null;
    }

    public static void injectCardViewModel(SuspendCardFragment target,
                                           CardViewModel cardViewModel) {
        // Plain field assignment, so cardViewModel must stay visible from this package; a null
        // argument is stored as given.
        target.cardViewModel = cardViewModel;
    }
}
