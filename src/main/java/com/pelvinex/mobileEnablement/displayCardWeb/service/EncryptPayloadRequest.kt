/*
 * Holds the encrypted nonce sent to request a payment instrument's SDK payload.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.service

data class EncryptPayloadRequest(
    val encNonce: String
)
