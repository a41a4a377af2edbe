/*
 * Immutable holder for a direct-deposit event: the card-owner verification flag, the event type
 * and readable account details. All three are nullable, and equality compares them field by field.
 */
package com.pelvinex.android.vdca.app.directdeposit

class DirectDepositInformation (
        val cardOwnerVerificationRequired: Boolean?,
        val eventType: String?,
        val accountInfo: PlainTextAccountInfo?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DirectDepositInformation) return false

        if (cardOwnerVerificationRequired != other.cardOwnerVerificationRequired) return false
        if (eventType != other.eventType) return false
        if (accountInfo != other.accountInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, and each field is added as 31 times the running result plus
        // its hash; for example, true with both other fields null gives 1231 × 31 × 31 = 1182991.
        var result = cardOwnerVerificationRequired?.hashCode() ?: 0
        result = 31 * result + (eventType?.hashCode() ?: 0)
        result = 31 * result + (accountInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DirectDepositInformation(cardOwnerVerificationRequired=$cardOwnerVerificationRequired, " +
                "eventType=$eventType, accountInfo=$accountInfo)"
    }
}
