// Stands in for com.pelvinex.mvisa.sdk.models.facade.PayFriendResponse of the maker's QR payment SDK, which
// no registry serves: what the SDK's person-to-person payment screen hands back (the amount confirmed).
package com.pelvinex.mvisa.sdk.models.facade;

public class PayFriendResponse {

    private String transactionAmount;

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    @Override
    public String toString() {
        return "PayFriendResponse{transactionAmount=" + transactionAmount + "}";
    }
}
