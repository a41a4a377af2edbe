/*
 * Holds an encrypted payload and its prefix, and toString prints both under the label
 * EncryptPayloadResponse.
 */
package com.pelvinex.android.vdca.app.ck

data class EncryptPayloadResponse2(
    val encPayLoad: String,
    val prefix:String
) {
    override fun toString(): String =
        "EncryptPayloadResponse(encPayLoad=" + encPayLoad + ", prefix=" + prefix + ")"
}
