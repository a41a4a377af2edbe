package com.pelvinex.android.vdca.app.card;

/**
 * Status of a card as the server codes it (CardStatus reads it from its code, CardStatus2 sends its
 * name). A code that names no constant reads as OTHER.
 */
public enum CardAction {
    CARD_ISSUED,
    CARD_RESUME,
    CARD_SUSPEND,
    CARD_ISSUER_SUSPENDED,
    CARD_DEBIT_ACTIVE,
    CARD_EXPIRED,
    CARD_RETURNED_BY_CARDHOLDER,
    OTHER;

    public String value() {
        return name();
    }

    public static CardAction fromValue(String value) {
        for (CardAction action : values()) {
            if (action.value().equals(value)) {
                return action;
            }
        }
        return OTHER;
    }
}
