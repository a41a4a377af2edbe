/*
 * Immutable record of one stopped payment, nesting merchant, amount and audit data; no field is
 * optional.
 */
package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Dates and status are plain strings, so no format is checked here.
 */
data class VSPStoppedPayment(
    val recurringAndInstallmentIndicator: Boolean,
    val merchantIdentifier: VSPMerchantIdentifier,
    val transactionInfo: VSPStoppedPaymentTransactionInfo,
    val stopInstructionId: String,
    val stopInstructionType: String,
    val startDate: String,
    val endDate: String,
    val status: String,
    val oneTimeStop: Boolean,
    val auditInformation: VSPAuditInformation
)
