/*
 * Response that Gson fills with a list of TransactionRecord entries.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionHistoryResponse {
    /**
     * The field is public and also has a getter. It is null, not empty, when the key is absent.
     */
    @SerializedName("directTransactionHistoryList")
    public List<TransactionRecord> directTransactionHistoryList;

    public List<TransactionRecord> getDirectTransactionHistoryList() {
        return directTransactionHistoryList;
    }
}
