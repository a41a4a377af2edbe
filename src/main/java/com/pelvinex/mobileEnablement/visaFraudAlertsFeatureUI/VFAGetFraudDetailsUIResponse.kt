package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

/**
 * Holds success response for getFraudDetailsService.
 *
 * @property [last4] last 4 digits of card.
 * @property [fraudTransactionsCount] Number of fraud transactions fetched for the card.
 *
 */
data class VFAGetFraudDetailsUIResponse(
    val last4: String,
    val fraudTransactionsCount: Int
) {
}
