/*
 * Holds a single process-wide SecureStorage. init wraps a master key in PayloadCrypto and stores
 * it, while setCrypto replaces it directly. Calling getCrypto before either one throws
 * UninitializedPropertyAccessException.
 */
package com.pelvinex.android.vdca.app.jose

import com.pelvinex.android.vdca.app.crypto.PayloadCrypto
import kotlin.jvm.JvmStatic

object CryptoManager {
    private lateinit var crypto: SecureStorage

    @JvmStatic
    fun init(masterKey: ByteArray) {
        setCrypto(PayloadCrypto(masterKey))
    }

    @JvmStatic
    fun getCrypto(): SecureStorage {
        return crypto
    }

    @JvmStatic
    fun setCrypto(crypto: SecureStorage) {
        this.crypto = crypto
    }
}
