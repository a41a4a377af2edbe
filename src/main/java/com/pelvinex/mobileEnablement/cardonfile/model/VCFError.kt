/*
 * Error value with type, code, description and correlation id; the optional Throwable defaults to
 * null.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFError constructor(
    val type: VCFErrorType,
    val code: String,
    val description: String,
    val correlationId: String,
    val exception: Throwable? = null
)
