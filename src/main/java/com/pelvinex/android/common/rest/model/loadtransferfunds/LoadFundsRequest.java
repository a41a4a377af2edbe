/*
 * Request payload for loading funds: the funding account alias, card number, security code, type,
 * description, fee id and fee amount, and the amount to load. Values are set one by one, and there
 * are no getters to read them back.
 */
package com.pelvinex.android.common.rest.model.loadtransferfunds;

public final class LoadFundsRequest {
    private String aliasId;
    private String pan;
    private String cvv;
    private String type;
    private String desc;
    private String feeId;
    /**
     * feeAmount and loadAmount are separate Amount objects, and nothing here adds the fee to the
     * load amount.
     */
    private Amount feeAmount;
    private Amount loadAmount;

    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public void setFeeAmount(Amount feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setLoadAmount(Amount loadAmount) {
        this.loadAmount = loadAmount;
    }
}
