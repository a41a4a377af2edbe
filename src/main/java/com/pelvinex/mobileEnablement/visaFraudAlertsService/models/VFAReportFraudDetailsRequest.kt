/*
 * Bundles an encrypted payload, whether fraud was reported, the fraud type and its affected
 * transactions.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAReportFraudDetailsRequest (
    val encSDKPayload: String,
    val fraudReported: Boolean,
    val fraudType: VFAFraudType,
    val fraudTransactions: List<VFAFraudTransaction>
)
