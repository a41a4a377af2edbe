/*
 * Outgoing recipient-transfer payload written by Gson. It carries the amount, currency, timestamp,
 * a nested CardAcceptor, an ability-to-pay flag and a recipient type and value.
 * pushFundsTransaction and clientReferenceId have no setter, so they stay at their default unless
 * set by reflection.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

public final class RecipientTransferRequest {

    /**
     * A whole-number BigInteger amount. Gson writes it as a JSON number with no fraction.
     */
    @SerializedName("amount")
    private BigInteger amount;

    @SerializedName("cardAcceptor")
    private CardAcceptor cardAcceptor;

    @SerializedName("localTransactionDateTime")
    private String localTransactionDateTime;

    /**
     * A primitive boolean that starts false, so the key is written even when the setter is never
     * called.
     */
    @SerializedName("ableToPayInd")
    private boolean ableToPayInd;

    @SerializedName("pushFundsTransaction")
    private RecipientIdentifier pushFundsTransaction;

    @SerializedName("transactionCurrencyCode")
    private String transactionCurrencyCode;

    @SerializedName("clientReferenceId")
    private String clientReferenceId;

    /**
     * recipientType and recipientValue are plain strings here, unlike RecipientInfo, which takes
     * an enum for its type.
     */
    @SerializedName("recipientType")
    private String recipientType;

    @SerializedName("recipientValue")
    private String recipientValue;

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public void setLocalTransactionDateTime(String localTransactionDateTime) {
        this.localTransactionDateTime = localTransactionDateTime;
    }

    public void setAbleToPayInd(boolean ableToPayInd) {
        this.ableToPayInd = ableToPayInd;
    }

    public void setCardAcceptor(CardAcceptor cardAcceptor) {
        this.cardAcceptor = cardAcceptor;
    }

    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    public void setRecipientValue(String recipientValue) {
        this.recipientValue = recipientValue;
    }
}
