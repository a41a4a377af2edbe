package com.pelvinex.mobileEnablement.visastoppayment.model

import java.io.Serializable

/**
 * Item within API Error Response for VSP transactions.
 */
data class ErrorMessage(
    val message: String?,
    val location: String
): Serializable
