/*
 * Wraps an optional list of ErrorMessage entries, defaulting to null.
 */
package com.pelvinex.android.vdca.app.error3

data class ErrorMessagesResponse(
        val errorMessages: List<ErrorMessage>? = null,
)
