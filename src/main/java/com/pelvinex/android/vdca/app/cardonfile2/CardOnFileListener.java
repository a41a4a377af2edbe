/*
 * Receives callbacks from a CardOnFileService about changes to single cards, each named by an fpan
 * string, plus bulk events for clearing all cards and for loading a list of BiometricTransaction
 * results. Every callback takes the service as its first argument, so one listener can tell
 * several services apart. The detailed enrollment callback also carries payment, merchant and
 * transaction info.
 */
package com.pelvinex.android.vdca.app.cardonfile2;

import com.pelvinex.android.vdca.app.network.dto.MerchantInfo;
import com.pelvinex.android.vdca.app.network.dto.PaymentInfo;
import com.pelvinex.android.vdca.app.network.dto.TransactionInfo;

import java.util.List;

public interface CardOnFileListener {

    void onCardEnrolled(CardOnFileService cardOnFileService, String fpan);

    void onCardEnrollmentDetailed(CardOnFileService cardOnFileService, String fpan, PaymentInfo paymentInfo, MerchantInfo merchantInfo, TransactionInfo transactionInfo);

    void onCardFailed(CardOnFileService cardOnFileService, String fpan);

    void onCardsCleared(CardOnFileService cardOnFileService);

    void onCardUpdated(CardOnFileService cardOnFileService, String fpan);

    void onCardsLoaded(CardOnFileService cardOnFileService, List<BiometricTransaction> responseList);

    void onCardRemoved(CardOnFileService cardOnFileService, String fpan);
}
