package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Type of fraud that a [VFAReportFraudDetailsRequest] reports. The tree names none of its values.
 */
enum class VFAFraudType
