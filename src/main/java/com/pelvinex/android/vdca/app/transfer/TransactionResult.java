/*
 * Transaction outcome parsed by Gson: identifier, status and description, error fields, a
 * duplicate flag, an approval code and three nested ProcessingResult objects. Only the status and
 * error code and message have getters.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public final class TransactionResult {

    @SerializedName("transactionIdentifier")
    private String transactionIdentifier;

    @SerializedName("transactionStatus")
    private String transactionStatus;

    @SerializedName("transactionDescription")
    private String transactionDescription;

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The push, pull and pull-reversal results are separate ProcessingResult objects. Each is null
     * when its key is absent.
     */
    @SerializedName("pushFundsTransactionResult")
    private ProcessingResult pushFundsTransactionResult;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("duplicateTransaction")
    private boolean duplicateTransaction;

    @SerializedName("approvalCode")
    private String approvalCode;

    @SerializedName("pullFundsTransactionResult")
    private ProcessingResult pullFundsTransactionResult;

    @SerializedName("pullFundsTransactionReversalResult")
    private ProcessingResult pullFundsTransactionReversalResult;

}
