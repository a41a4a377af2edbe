/*
 * Carries an encrypted nonce, and toString prints it under the label EncryptPayloadRequest.
 */
package com.pelvinex.android.vdca.app.ck

data class EncryptPayloadRequest2(
    val encNonce: String
) {
    override fun toString(): String =
        "EncryptPayloadRequest(encNonce=" + encNonce + ")"
}
