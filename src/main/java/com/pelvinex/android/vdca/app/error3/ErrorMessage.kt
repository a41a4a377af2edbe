/*
 * Holds one error entry: optional code, message text and tokens.
 */
package com.pelvinex.android.vdca.app.error3

data class ErrorMessage(
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val tokens: List<String>? = null,
)
