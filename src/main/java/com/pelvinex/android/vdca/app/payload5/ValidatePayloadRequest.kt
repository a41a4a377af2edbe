/*
 * Pairs an SDK type with the encPayload string sent for validation.
 */
package com.pelvinex.android.vdca.app.payload5

data class ValidatePayloadRequest(
    val sdkType: String,
    val encPayload: String
)
