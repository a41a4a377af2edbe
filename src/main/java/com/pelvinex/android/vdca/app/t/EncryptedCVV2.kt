/*
 * Mutable holder of encrypted data, an event type and a verification flag, all nullable. Its
 * equals, hashCode and toString are written out by hand, so two instances are equal when all three
 * fields match.
 */
package com.pelvinex.android.vdca.app.t

class EncryptedCVV2 {
    var cardOwnerVerificationRequired: Boolean? = null
    var eventType: String? = null
    var encryptedData: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedCVV2) return false

        if (cardOwnerVerificationRequired != other.cardOwnerVerificationRequired) return false
        if (eventType != other.eventType) return false
        if (encryptedData != other.encryptedData) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, and each later field is folded in with multiplier 31 in the
        // same order that equals compares them. Because the fields are var, changing one changes
        // the hash.
        var result = cardOwnerVerificationRequired?.hashCode() ?: 0
        result = 31 * result + (eventType?.hashCode() ?: 0)
        result = 31 * result + (encryptedData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EncryptedCVV2(cardOwnerVerificationRequired=$cardOwnerVerificationRequired, eventType=$eventType, encryptedData=$encryptedData)"
    }
}
