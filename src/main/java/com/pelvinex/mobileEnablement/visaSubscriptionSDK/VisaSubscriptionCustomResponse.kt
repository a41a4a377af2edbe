package com.pelvinex.mobileEnablement.visaSubscriptionSDK

/**
 * This class will have exit type
 */
data class VisaSubscriptionCustomResponse(
    val exitType: ExitType
)
