/*
 * Outgoing push-funds payload built with setters and written to JSON by Gson. It combines the
 * amount and currency, merchant fields, a timestamp string, a nested CardAcceptor and a nested
 * RecipientIdentifier under pushFundsTransaction.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

public class PushFundsRequest {

    /**
     * BigInteger holds only whole numbers, so any scaling of the amount is done by the caller
     * before setAmount.
     */
    @SerializedName("amount")
    private BigInteger amount;

    @SerializedName("cardAcceptor")
    private CardAcceptor cardAcceptor;

    @SerializedName("localTransactionDateTime")
    private String localTransactionDateTime;

    @SerializedName("merchantAccountNumber")
    private String merchantAccountNumber;

    /**
     * A primitive boolean defaults to false and is always written. Object fields left null are
     * omitted under Gson's default settings.
     */
    @SerializedName("ableToPayInd")
    private boolean ableToPayInd;

    @SerializedName("merchantCategoryCode")
    private String merchantCategoryCode;

    /**
     * The nested RecipientIdentifier is written whole under this key, including its primaryId
     * object.
     */
    @SerializedName("pushFundsTransaction")
    private RecipientIdentifier pushFundsTransaction;

    @SerializedName("transactionCurrencyCode")
    private String transactionCurrencyCode;

    public void setAmount(BigInteger amount) {
        this.amount = amount;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public void setLocalTransactionDateTime(String localTransactionDateTime) {
        this.localTransactionDateTime = localTransactionDateTime;
    }

    public void setMerchantAccountNumber(String merchantAccountNumber) {
        this.merchantAccountNumber = merchantAccountNumber;
    }

    public void setAbleToPayInd(boolean ableToPayInd) {
        this.ableToPayInd = ableToPayInd;
    }

    public void setPushFundsTransaction(RecipientIdentifier pushFundsTransaction) {
        this.pushFundsTransaction = pushFundsTransaction;
    }

    /**
     * Stores the reference, so changes to the CardAcceptor before serialization appear in the
     * output.
     */
    public void setCardAcceptor(CardAcceptor cardAcceptor) {
        this.cardAcceptor = cardAcceptor;
    }
}
