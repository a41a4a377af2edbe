package com.pelvinex.mobileEnablement.visaCovStepUpService.model

/**
 * Model class which holds an encrypted response.
 * @property encPayLoad: encrypted payload.
 * @property prefix: prefix which identifies the encrypted payload.
 */
data class EncryptedPayloadResponse(
    val encPayLoad: String,
    val prefix: String
)
