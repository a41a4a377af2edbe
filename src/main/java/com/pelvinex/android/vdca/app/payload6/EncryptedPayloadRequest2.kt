/*
 * Holds only an encrypted nonce; its toString prints the class name without the trailing 2.
 */
package com.pelvinex.android.vdca.app.payload6

data class EncryptedPayloadRequest2(
    val encNonce: String
) {
    override fun toString(): String = "EncryptedPayloadRequest(encNonce=$encNonce)"
}
