/*
 * Declares the key, encryption, signing and verification operations that the app's JOSE code
 * calls, each declared to throw CryptoException2. The companion hands out one shared EcKeyManager,
 * so every caller of operations() uses the same instance.
 */
package com.pelvinex.android.vdca.app.jose

import com.pelvinex.android.common.rest.model.common.AuthData
import com.pelvinex.android.vdca.app.crypto.EcKeyManager
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey

interface CryptoOperations {

    @Throws(CryptoException2::class)
    fun encrypt(key: KeyPair, plainText: String, aad: String): String
    @Throws(CryptoException2::class)
    fun sign(theKey: ByteArray, data: String): ByteArray
    @Throws(CryptoException2::class)
    fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray
    @Throws(CryptoException2::class)
    fun getDerivedKey(secret: ByteArray): ByteArray
    @Throws(CryptoException2::class)
    fun verify(theKey: AuthData, data: String, sig: ByteArray, secret: KeyPair): Boolean
    @Throws(CryptoException2::class)
    fun decodeKeyPair(x: ByteArray, y: ByteArray): KeyPair
    @Throws(CryptoException2::class)
    fun isValid(kid: String): Boolean

    companion object {
        /**
         * The instance is created when the companion is initialized, which happens no later than
         * the first call to operations().
         */
        private val impl: CryptoOperations = EcKeyManager()
        fun operations(): CryptoOperations {
            return impl
        }
    }
}
