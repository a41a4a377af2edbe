/*
 * Gson request body that pairs a token with its nonce and package name, with keys set by
 * SerializedName.
 */
package com.pelvinex.android.vdca.app.attestation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class VerifyTokenRequest(
    @SerializedName("token") val token: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("packageName") val packageName: String
) : Serializable
