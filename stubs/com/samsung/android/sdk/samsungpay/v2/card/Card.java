// Stands in for com.samsung.android.sdk.samsungpay.v2.card.Card of the Samsung Pay SDK (a vendor jar that
// no registry serves): a card that Samsung Pay holds, with its id, state and the details it was added with.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public final class Card {
    private final String cardId;
    private final String cardStatus;
    private final Bundle cardInfo;

    public Card(String cardId, String cardStatus, Bundle cardInfo) {
        this.cardId = cardId;
        this.cardStatus = cardStatus;
        this.cardInfo = cardInfo;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public Bundle getCardInfo() {
        return cardInfo;
    }

    @Override
    public String toString() {
        return "Card{cardId=" + cardId + ", cardStatus=" + cardStatus + ", cardInfo=" + cardInfo + "}";
    }
}
