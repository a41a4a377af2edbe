/*
 * Dagger factory for CardVerificationViewModel. newInstance builds the view model directly,
 * passing the given ResourceHelper to its constructor, so callers can create one without a
 * provider.
 */
package com.pelvinex.android.vdca.app.cardverify;

import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardViewModelFactory implements Factory<CardVerificationViewModel> {
    private Provider<ResourceHelper> issuanceBaseProvider;

    @Override
    public CardVerificationViewModel get() {
        throw null;
    }


    /**
     * Each call creates a new view model; the helper is handed over as given, with no null check.
     */
    public static CardVerificationViewModel newInstance(ResourceHelper issuanceBase) {
        return new CardVerificationViewModel(issuanceBase);
    }
}
