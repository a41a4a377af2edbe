/*
 * Recipient alias entry: a type string and a value, both written by Gson.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class RecipientInfo {

    @SerializedName("recipientInfoType")
    private String recipientInfoType;

    @SerializedName("recipientInfoValue")
    private String recipientInfoValue;

    /**
     * Stores the enum constant's name() text, so renaming a constant changes the JSON value. A
     * null aliasKind throws NullPointerException.
     */
    public void setRecipientInfoType(AliasKind aliasKind) {
        this.recipientInfoType = aliasKind.name();
    }

    public void setRecipientInfoValue(String recipientInfoValue) {
        this.recipientInfoValue = recipientInfoValue;
    }
}
