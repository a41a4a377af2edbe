/*
 * Send-money request written by Gson: a business type, the sender's PAN GUID and a nested
 * RecipientInfo under the aliasRequest key.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class SendMoneyRequest {

    @SerializedName("businessType")
    private String businessType;

    /**
     * The RecipientInfo is nested as a JSON object, so its type and value appear inside
     * aliasRequest.
     */
    @SerializedName("aliasRequest")
    private RecipientInfo aliasRequest;

    @SerializedName("senderPanGuid")
    private String senderPanGuid;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setAliasRequest(RecipientInfo aliasRequest) {
        this.aliasRequest = aliasRequest;
    }

    public void setSenderPanGuid(String senderPanGuid) {
        this.senderPanGuid = senderPanGuid;
    }

}
