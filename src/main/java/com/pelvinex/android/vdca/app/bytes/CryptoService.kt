/*
 * Declares the crypto operations the app relies on: deriving a shared secret from one side's
 * private key and the other's public key, decrypting a sealed body into a KeyBundle, signing,
 * verifying, and rebuilding a KeyPair from raw key bytes, each of which may throw CryptoException.
 */
package com.pelvinex.android.vdca.app.bytes

import com.pelvinex.android.vdca.app.device.DmsAuthData
import com.pelvinex.android.vdca.app.jose.CryptoException2 as CryptoException
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey

interface CryptoService : KeyPairProvider {
    @Throws(CryptoException::class)
    fun deriveSecret(sourcePrivate: PrivateKey, targetPublic: PublicKey): ByteArray

    @Throws(CryptoException::class)
    fun decrypt(sealedBody: ByteArray, algorithm: String): KeyBundle

    @Throws(CryptoException::class)
    fun sign(privateKey: KeyPair, signatureBase64: String, keyAlgorithm: String): String

    @Throws(CryptoException::class)
    fun verify(dcs: DmsAuthData, signedContent: String, signatureBytes: ByteArray?, hmac: KeyPair): Boolean

    @Throws(CryptoException::class)
    fun rebuildKeyPair(privateKey: ByteArray, publicKey: ByteArray): KeyPair

    companion object {
        /**
         * Every caller that goes through instance shares this one DeviceKeyExchange object.
         */
        val instance: CryptoService = DeviceKeyExchange()
    }
}
