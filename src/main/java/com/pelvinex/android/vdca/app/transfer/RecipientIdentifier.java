/*
 * Recipient identification block for transfer requests. It holds a nested IdentifierReference as
 * primaryId plus several string fields. Only primaryId and secondaryId can be set here, so the
 * other phone, email and account-type fields stay null unless Gson fills them.
 */
package com.pelvinex.android.vdca.app.transfer;

import com.google.gson.annotations.SerializedName;

public class RecipientIdentifier {

    /**
     * Stores the given reference without copying. Null leaves the key out under Gson's default
     * settings.
     */
    public void setPrimaryId(IdentifierReference primaryId) {
        this.primaryId = primaryId;
    }

    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing RecipientIdentifier, created as
     * identifier.new IdentifierReference().
     */
    public class IdentifierReference {

        @SerializedName("referenceNumber")
        private String referenceNumber;

        @SerializedName("type")
        private String type;

        public void setType(String type) {
            this.type = type;
        }

        public void setReferenceNumber(String referenceNumber) {
            this.referenceNumber = referenceNumber;
        }
    }

    @SerializedName("primaryId")
    private IdentifierReference primaryId;

    @SerializedName("secondaryId")
    private String secondaryId;

    @SerializedName("otherPhone")
    private String otherPhone;

    @SerializedName("otherEmail")
    private String otherEmail;

    @SerializedName("accountType")
    private String accountType;

}
