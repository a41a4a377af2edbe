package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Audit Information for VSP transactions.
 */
data class VSPAuditInformation(
    val originChannel: String,
    val createdByUser: String,
    val extendedDateTime: String?,
    val lastUpdateChannel: String?,
    val extendedByUser: String?,
    val creationDateTime: String
)
