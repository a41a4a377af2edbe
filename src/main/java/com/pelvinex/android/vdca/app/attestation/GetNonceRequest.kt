/*
 * Gson request body with app, package and device identifiers, whose JSON keys come from
 * SerializedName rather than property names.
 */
package com.pelvinex.android.vdca.app.attestation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class GetNonceRequest(
    @SerializedName("appId") val appId: String,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("deviceId") val deviceId: String
) : Serializable
