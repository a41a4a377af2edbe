package com.pelvinex.mobileEnablement.visaCovStepUpService.model

/**
 * Model class for storing an encrypted request.
 * @property encNonce: encrypted nonce.
 */
data class EncryptedPayloadRequest(
    val encNonce: String
)
