/*
 * Gson response body in which the nonce may be absent, so callers must handle null.
 */
package com.pelvinex.android.vdca.app.attestation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class GetNonceResponse(
    @SerializedName("nonce") val nonce: String?
) : Serializable
