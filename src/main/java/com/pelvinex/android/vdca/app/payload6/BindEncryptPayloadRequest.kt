/*
 * Immutable value pairing an encrypted payload string with an encrypted nonce string.
 */
package com.pelvinex.android.vdca.app.payload6

data class BindEncryptPayloadRequest(
    val encPayload: String, val encNonce: String
)
