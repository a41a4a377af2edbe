/*
 * Holds one payment card or account record as an immutable, Serializable value; nullable fields
 * default to null, the two verification flags to false, and the expiry month and year to empty
 * strings.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

/**
 * Being a data class, equals, hashCode and copy are generated over every constructor property,
 * while toString below replaces the generated text.
 */
data class PaymentInstrument2(

        val accountNumber: String? = null,
        val accountNickname: String? = null,
        val accountType: AccountType? = null,
        val cardType: CardBrand? = null,
        val expirationMonth: String = "",
        val expirationYear: String = "",
        val cvv: String? = null,
        val sequenceNumber: Int? = null,
        val nameOnAccount: String? = null,
        val billingAddress: BillingAddress? = null,
        val eventType: String? = null,
        val cardOwnerVerificationStatus: Boolean? = false,
        val cardOwnerVerificationRequired: Boolean? = false,
        val panGuid: String? = null,
        val accountNumberLastFourDigits: String? = null,
        val financialAccountType: FinancialAccountType? = null,
        val cardFeatures: List<FeatureItem>? = null,
        val cardGroupProperties: List<PropertyType>? = null
) : Serializable {

    override fun toString(): String {
        // For accountNumber and cvv, a non-null value prints as "<redacted>"; a null value makes
        // the safe call yield null, which concatenation prints as "null", so the text shows
        // whether the value is present without showing its contents.
        return "PaymentInstrument(accountNumber=" + accountNumber?.let { "<redacted>" } + ", accountNickname=" + accountNickname +
                ", accountType=" + accountType + ", cardType=" + cardType + ", expirationMonth=" + expirationMonth +
                ", expirationYear=" + expirationYear + ", cvv=" + cvv?.let { "<redacted>" } + ", sequenceNumber=" + sequenceNumber +
                ", nameOnAccount=" + nameOnAccount + ", billingAddress=" + billingAddress + ", eventType=" + eventType +
                ", cardOwnerVerificationStatus=" + cardOwnerVerificationStatus + ", cardOwnerVerificationRequired=" +
                cardOwnerVerificationRequired + "" + panGuid + ", accountNumberLastFourDigits=" +
                accountNumberLastFourDigits + ", financialAccountType=" + financialAccountType + ", cardFeatures=" +
                cardFeatures + ", cardGroupProperties=" + cardGroupProperties + ")"
    }
}
