package com.pelvinex.mobileEnablement.visastoppayment.model

import java.io.Serializable

/**
 * Item within API Error Response for VSP transactions.
 */
data class APIErrorDetail(
    val httpStatus: String,
    val message: String,
    val reason: String?,
    val correlationId: String,
    val requestId: String,
    val errorMessages: List<ErrorMessage>?
): Serializable
