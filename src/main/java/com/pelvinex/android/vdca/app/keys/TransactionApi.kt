package com.pelvinex.android.vdca.app.keys

import com.pelvinex.android.vdca.app.crypto8.Token

/**
 * The device-key calls of a session: enrolling the device keys, authorising the device and keeping its token.
 */
interface TransactionApi {

    /** Enrols the device with its own key pair. */
    suspend fun update(
        deviceId: String?,
        deviceKeyId: String?,
        publicKey: String?,
        privateKey: String?,
        keyExchangeId: String?
    )

    /** Authorises the device and stores the token it gets. */
    suspend fun setEnabled(enabled: Boolean = false)

    /** Enrols the device under the given key. */
    suspend fun submitCredentials(publicKey: String?, keyExchangeId: String?)

    /** Fetches a fresh device token and stores it. */
    suspend fun start()

    /** Stores [token] as the current token (null clears it). */
    fun setListener(token: Token?)
}
