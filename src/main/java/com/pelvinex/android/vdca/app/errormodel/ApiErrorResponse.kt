/*
 * Wraps an optional ErrorResponse as the outer shape of an error body.
 */
package com.pelvinex.android.vdca.app.errormodel

data class ApiErrorResponse(
    val errorResponse: ErrorResponse?
)
