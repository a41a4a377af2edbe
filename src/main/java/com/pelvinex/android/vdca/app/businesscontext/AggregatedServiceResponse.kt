/*
 * Holds the decrypted lookup reply. Gson maps the JSON keys, and because every field has a
 * default, missing keys yield false and null.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.google.gson.annotations.SerializedName

data class AggregatedServiceResponse(
    @SerializedName("requireWebViewRegistration")
    val requireWebViewRegistration: Boolean = false,
    @SerializedName("username")
    val username: String? = null
)
