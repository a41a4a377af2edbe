package com.pelvinex.mobileEnablement.visaSubscriptionSDK

import com.pelvinex.mobileEnablement.displayCardFeatureui.ExitType

/**
 * This class will have exit type
 */
data class VisaSubscriptionCustomResponse(
    val exitType: ExitType
)
