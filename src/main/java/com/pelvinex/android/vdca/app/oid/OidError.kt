/*
 * Describes a failure by type, code, description and correlation id; the cause defaults to null,
 * so callers without an exception can leave it out.
 */
package com.pelvinex.android.vdca.app.oid

data class OidError(
    val type: ErrorType,
    val code: String,
    val description: String,
    val correlationId: String,
    val exception: Throwable? = null
) {
    override fun toString(): String =
        "VisaOIDError(type=$type, code=$code, description=$description, correlationId=$correlationId, " +
            "exception=$exception)"
}
