package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

/**
 * How the fraud details interface was left, in a [VFAShowFraudDetailsResponse]. The tree names none
 * of its values.
 */
enum class VFAExitType
