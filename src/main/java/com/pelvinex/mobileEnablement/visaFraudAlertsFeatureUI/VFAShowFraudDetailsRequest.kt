package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

/**
 * This class contains the parameters to be passed for the show fraud details operation.
 */
data class VFAShowFraudDetailsRequest(
    val encSDKPayload: String,
    val deviceLocale: String
) {
}
