/*
 * Immutable value carrying a single encrypted payload string, compared by value.
 */
package com.pelvinex.android.vdca.app.payload6

data class BindEncryptPayloadResponse(
    val encPayload: String
)
