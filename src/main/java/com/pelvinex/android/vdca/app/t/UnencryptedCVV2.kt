/*
 * Immutable holder of a verification flag, an event type and an optional UnencryptedCardNumber. It
 * gives value equality across these three fields through hand-written equals, hashCode and
 * toString.
 */
package com.pelvinex.android.vdca.app.t

class UnencryptedCVV2(
        val cardOwnerVerificationRequired: Boolean?,
        val eventType: String?,
        val unencryptedCardNumber: UnencryptedCardNumber?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnencryptedCVV2) return false

        if (cardOwnerVerificationRequired != other.cardOwnerVerificationRequired) return false
        if (eventType != other.eventType) return false
        // The card numbers are compared through UnencryptedCardNumber.equals, so their field
        // values decide the result, not their identity.
        if (unencryptedCardNumber != other.unencryptedCardNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, so an instance with every field null hashes to 0. Folding with
        // 31 follows the field order that equals uses.
        var result = cardOwnerVerificationRequired?.hashCode() ?: 0
        result = 31 * result + (eventType?.hashCode() ?: 0)
        result = 31 * result + (unencryptedCardNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UnencryptedCVV2(cardOwnerVerificationRequired=$cardOwnerVerificationRequired, eventType=$eventType, unencryptedCardNumber=$unencryptedCardNumber)"
    }
}
