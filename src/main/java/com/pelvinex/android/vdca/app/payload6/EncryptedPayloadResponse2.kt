/*
 * Pairs an encrypted payload with a prefix; toString drops the trailing 2 from the class name.
 */
package com.pelvinex.android.vdca.app.payload6

data class EncryptedPayloadResponse2(
    val encPayLoad: String,
    val prefix: String
) {
    override fun toString(): String = "EncryptedPayloadResponse(encPayLoad=$encPayLoad, prefix=$prefix)"
}
