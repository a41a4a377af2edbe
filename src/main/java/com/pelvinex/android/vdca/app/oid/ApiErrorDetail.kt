/*
 * Holds an API error: HTTP status, message, optional reason, correlation and request ids, and
 * optional per-location error messages; it is Serializable, as is ErrorMessage2.
 */
package com.pelvinex.android.vdca.app.oid

import java.io.Serializable

data class ApiErrorDetail(
    val httpStatus: String,
    val message: String,
    val reason: String?,
    val correlationId: String,
    val requestId: String,
    val errorMessages: List<ErrorMessage2>?
) : Serializable {
    /**
     * The label reads APIErrorDetail, which differs in case from the class name.
     */
    override fun toString(): String =
        "APIErrorDetail(httpStatus=$httpStatus, message=$message, reason=$reason, " +
            "correlationId=$correlationId, requestId=$requestId, errorMessages=$errorMessages)"
}
