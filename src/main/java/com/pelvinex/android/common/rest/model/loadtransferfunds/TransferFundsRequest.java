/*
 * Request payload for moving an amount from one account to another. Each side is named by alias
 * id, type and number, and the request also carries a card id. It has setters only and no getters.
 */
package com.pelvinex.android.common.rest.model.loadtransferfunds;

public final class TransferFundsRequest {
    /**
     * The from fields describe the source account and mirror the to fields below.
     */
    private String fromAccountAliasId;
    private String fromAccountType;
    private String fromAccountNum;
    private String toAccountAliasId;
    private String toAccountType;
    private String toAccountNum;
    /**
     * After setAmount, this refers to the caller's Amount object, so later changes the caller
     * makes to it show up here.
     */
    private Amount amount;
    private String cardId;

    public void setFromAccountAliasId(String fromAccountAliasId) {
        this.fromAccountAliasId = fromAccountAliasId;
    }

    public void setFromAccountType(String fromAccountType) {
        this.fromAccountType = fromAccountType;
    }

    public void setFromAccountNum(String fromAccountNum) {
        this.fromAccountNum = fromAccountNum;
    }

    public void setToAccountAliasId(String toAccountAliasId) {
        this.toAccountAliasId = toAccountAliasId;
    }

    public void setToAccountType(String toAccountType) {
        this.toAccountType = toAccountType;
    }

    public void setToAccountNum(String toAccountNum) {
        this.toAccountNum = toAccountNum;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
