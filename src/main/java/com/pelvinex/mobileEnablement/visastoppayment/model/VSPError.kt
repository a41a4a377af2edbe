package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Represents an error object
 *
 * @property type VSPErrorType only available error type enum
 * @property code error code
 * @property description of the error
 * @property correlationId correlation id attached to the error.
 * @property exception underlying exception, if any.
 */
data class VSPError(val type: VSPErrorType, val code: String, val description: String,val correlationId: String, val exception:Throwable? = null)
