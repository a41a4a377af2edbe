package com.pelvinex.android.vdca.app.device

/**
 * A request body as the crypto client encrypted it; the counterpart of [BaseEncDataModel].
 */
data class EncryptedBody(
    val encryptedData: String
)
