package com.pelvinex.android.vdca.app.kdf

/**
 * HMAC hash used by [com.pelvinex.android.vdca.app.fn.Hkdf]: the JCA name of the MAC and the size of
 * one digest block in bytes.
 */
enum class HashAlgorithm(val algorithm: String, val byteLength: Int) {
    SHA256("HmacSHA256", 32),
}
