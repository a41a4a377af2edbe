package com.pelvinex.android.vdca.app.crypto

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.jose.SecureStorage

/**
 * Encrypts outgoing payloads and decrypts incoming payloads with keys that are held in memory.
 */
class PayloadCrypto(bytes: ByteArray) : SecureStorage {

    /**
     * 32 bytes - Payload Key (PC)
     */
    private lateinit var pc: ByteArray

    /**
     * 32 bytes - Secret Key
     */
    private lateinit var authenticityKey: ByteArray

    /**
     * 32 bytes - Secret Key
     */
    private lateinit var fc: ByteArray

    /**
     * 32 bytes - Secret Key
     */
    private lateinit var identity: ByteArray


    init {
        if (bytes.isNotEmpty()) {

            //PC
            val salt = bytes.copyOfRange(0, 32)
            storeSalt(salt)

            // AUTHENTICITY KEY
            val iv = bytes.copyOfRange(32, 64)
            storeIv(iv)

            //FC
            val secretKey = bytes.copyOfRange(64, 96)
            storeSecret(secretKey)

            //Identity
            val identityByte = bytes.copyOfRange(96, 128)
            storeKey(identityByte)


        }
    }

    /**
     * Stores the payload key (PC).
     *
     * @param salt the payload key
     */
    override fun storeSalt(salt: ByteArray) {
        pc = salt
    }

    /**
     * Returns the payload key (PC).
     */
    fun getPc(): ByteArray {
        return pc
    }

    fun getFc(): ByteArray {
        return fc
    }

    /**
     * Stores the FC key.
     *
     * @param secret the FC key
     */
    override fun storeSecret(secret: ByteArray) {
        fc = secret
    }

    /**
     * Stores the authenticity key.
     *
     * @param iv the authenticity key
     */
    override fun storeIv(iv: ByteArray) {
        authenticityKey = iv
    }

    /**
     * Returns the authenticity key.
     */
    override fun getIv(): ByteArray {
        return authenticityKey
    }

    /**
     * Stores the identity key.
     *
     * @param key the identity key
     */
    override fun storeKey(key: ByteArray) {
        identity = key
    }

    /**
     * Returns the identity key.
     */
    fun getIdentity(): ByteArray {
        return identity
    }

    override fun getEncryptedValue(value: String): String {
        val jwePayload = JoseHelper.encryptJwe(value, getPc())
        ConsoleLogger.logLong(LOG_TAG, "Encrypted  Payload JWE is ::$jwePayload")

        return jwePayload
    }

    override fun getValue(value: String): String {
        val jwePayload = JoseHelper.encryptJweDirect(value, getIdentity())
        ConsoleLogger.logLong(LOG_TAG, "Encrypted  Payload JWE is ::$jwePayload")
        return jwePayload
    }

    override fun getHashedValue(value: String): String {
        val jwePayload = JoseHelper.decryptJwe(value, getPc())
        ConsoleLogger.logInfo(LOG_TAG, "Plain Text  Payload  is ::$value")

        return jwePayload
    }

    companion object {

        @JvmField
        var LOG_TAG: String = ""
    }
}
