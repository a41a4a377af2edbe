package com.pelvinex.mobileEnablement.visaFraudAlertsFeatureUI

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsResponse

/**
 * Holds success response for showFraudDetails.
 *
 * @property [exitType] type of exit.
 * @property [reportFraudDetailsResponse] instance of optional [VFAReportFraudDetailsResponse].
 *
 */
data class VFAShowFraudDetailsResponse(
    val exitType: VFAExitType,
    val reportFraudDetailsResponse: VFAReportFraudDetailsResponse? = null
)
