/*
 * One transaction-history entry parsed by Gson. The fields are package-private, and each has a
 * getter.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public final class TransactionRecord {

    @SerializedName("localDateTime")
    String localDateTime;
    /**
     * A boxed Double, so a missing amount stays null, and unboxing it in a caller throws.
     */
    @SerializedName("transactionAmount")
    Double transactionAmount;
    @SerializedName("currencyCode")
    String currencyCode;
    @SerializedName("recipientName")
    String recipientName;
    @SerializedName("status")
    String status;
    @SerializedName("transactionId")
    String transactionId;

    public String getLocalDateTime() {
        return localDateTime;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
