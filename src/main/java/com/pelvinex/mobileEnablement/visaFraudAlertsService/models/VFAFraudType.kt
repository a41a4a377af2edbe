package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

/**
 * Type of fraud that a [VFAReportFraudDetailsRequest] reports: where the card was ([ReviewMode]) when the reported
 * transactions were made.
 */
enum class VFAFraudType {
    WITH_USER,
    LOST,
    STOLEN
}
