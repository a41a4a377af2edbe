/*
 * Carries an error's HTTP status, its reason, its message and an optional list of details.
 */
package com.pelvinex.android.vdca.app.errormodel

data class ErrorResponse(
    val details: List<ErrorDetail>?,
    val message: String?,
    val reason: String?,
    val status: Int
)
