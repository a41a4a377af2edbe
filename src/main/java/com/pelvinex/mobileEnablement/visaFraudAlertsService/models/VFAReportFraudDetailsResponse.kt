/*
 * Holds a fraud report result: card-blocked flag, case status, nullable replacement, Tfn and
 * day-count fields, with messageId and last4 left reassignable after construction.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

data class VFAReportFraudDetailsResponse (
    var messageId: String,
    val cardBlocked: Boolean,
    val caseStatus: VFACaseStatus,
    val cardReplacement: String?,
    val clientTfn: String?,
    val disputeTfn: String?,
    val brandTfn: String?,
    val processingDays: Int?,
    val provisionalDays: Int?,
    var last4: String
)
