package com.pelvinex.android.vdca.app.token;

import com.pelvinex.android.vdca.app.card.CardAction;

import java.io.Serializable;

/**
 * The payment token of a card as the aggregate sends it with the card (PaymentInstrument.getTokenData()):
 * its id and status. The session keeps it per card id (WalletManager.storeToken).
 */
public class TokenInfo implements Serializable {

    private String tokenId;
    private Status status;

    public TokenInfo() {
    }

    /** A token known only by its id (just provisioned, no status yet: not active). */
    public TokenInfo(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public Status getStatus() {
        return status;
    }

    /** A token with an id whose status names no suspend/expire action (the tokens the session keeps). */
    public boolean isActive() {
        return tokenId != null && status != null && status.getAction() == CardAction.OTHER;
    }

    public static class Status implements Serializable {

        private String code;

        public String getCode() {
            return code;
        }

        /** The status code read as a card action, as CardStatus does; a code that names none reads as OTHER. */
        public CardAction getAction() {
            return code != null ? CardAction.fromValue(code) : null;
        }
    }
}
