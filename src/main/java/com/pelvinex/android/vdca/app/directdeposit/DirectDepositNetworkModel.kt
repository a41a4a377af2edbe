/*
 * Carries the same verification flag and event type as DirectDepositInformation, but keeps the
 * account data as an encrypted string. Instances are compared, hashed and printed field by field.
 */
package com.pelvinex.android.vdca.app.directdeposit

class DirectDepositNetworkModel {
    /**
     * All three fields start null and have private setters, so code outside the class can only
     * read them.
     */
    var cardOwnerVerificationRequired: Boolean? = null
        private set

    var eventType: String? = null
        private set

    var encryptedData: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DirectDepositNetworkModel) return false

        if (cardOwnerVerificationRequired != other.cardOwnerVerificationRequired) return false
        if (eventType != other.eventType) return false
        if (encryptedData != other.encryptedData) return false

        return true
    }

    /**
     * Uses the same 31-based scheme as DirectDepositInformation, so an instance whose fields are
     * all null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = cardOwnerVerificationRequired?.hashCode() ?: 0
        result = 31 * result + (eventType?.hashCode() ?: 0)
        result = 31 * result + (encryptedData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DirectDepositNetworkModel(cardOwnerVerificationRequired=$cardOwnerVerificationRequired, eventType=$eventType, " +
                "encryptedData=$encryptedData)"
    }
}
