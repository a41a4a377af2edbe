// Stands in for com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo of the Samsung Pay SDK (a vendor
// jar that no registry serves): the card type, token provider and details of a card to add.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public final class AddCardInfo {
    private final String cardType;
    private final String tokenizationProvider;
    private final Bundle cardDetail;

    public AddCardInfo(String cardType, String tokenizationProvider, Bundle cardDetail) {
        this.cardType = cardType;
        this.tokenizationProvider = tokenizationProvider;
        this.cardDetail = cardDetail;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTokenizationProvider() {
        return tokenizationProvider;
    }

    public Bundle getCardDetail() {
        return cardDetail;
    }
}
