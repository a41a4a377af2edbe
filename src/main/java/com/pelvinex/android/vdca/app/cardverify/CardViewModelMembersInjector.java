/*
 * Dagger members injector for CardVerificationViewModel. Each static inject method assigns one
 * dependency to a field of an already built instance, so the view model's fields must be visible
 * within this package. Each method writes a different field, so their order does not matter, and
 * calling one again overwrites the earlier value.
 */
package com.pelvinex.android.vdca.app.cardverify;

import com.pelvinex.android.vdca.app.carddetail.CardDetailViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardViewModelMembersInjector implements MembersInjector<CardVerificationViewModel> {
    private Provider<WalletManager> cardRepositoryProvider;

    @Override
    public void injectMembers(CardVerificationViewModel instance) {
        throw null;
    }

    public static void injectCardRepository(CardVerificationViewModel instance,
                                            WalletManager cardRepository) {
        instance.cardRepository = cardRepository;
    }

    public static void injectIssuanceBase(CardVerificationViewModel instance,
                                          ResourceHelper issuanceBase) {
        // The ResourceHelper lands in the view model's resources field, not in a field named after
        // the method.
        instance.resources = issuanceBase;
    }

    public static void injectPaymentRepository(CardVerificationViewModel instance,
                                               CardDetailViewModel paymentRepository) {
        // A CardDetailViewModel is stored as the payment repository, replacing any earlier value.
        instance.paymentRepository = paymentRepository;
    }
}
