package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Status of the fraud case in a [VFAReportFraudDetailsResponse]. The tree names none of its values.
 */
enum class VFACaseStatus
