/*
 * Request body that holds a CardAction as its toString text; a null action throws
 * NullPointerException.
 */
package com.pelvinex.android.common.rest.model.addcard;

import com.pelvinex.android.vdca.app.card.CardAction;

public class CardStatus2 {

    private String cardStatus;

    public CardStatus2(CardAction cardStatus) {
        this.cardStatus = cardStatus.toString();
    }
}
