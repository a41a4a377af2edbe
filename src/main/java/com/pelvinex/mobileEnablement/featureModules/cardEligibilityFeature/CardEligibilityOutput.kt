package com.pelvinex.mobileEnablement.featureModules.cardEligibilityFeature

/**
 * The card of an eligibility check: what the caller already knows of it when it launches the
 * feature, and what the user entered when the feature finishes.
 */
data class CardEligibilityOutput(
    private val cardNumber: String? = null,
    private val expiryDate: String? = null
) {
    fun cardNumber(): String? = cardNumber

    fun expiryDate(): String? = expiryDate
}
