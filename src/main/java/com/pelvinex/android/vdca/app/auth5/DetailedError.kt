/*
 * Holds an error body read with Gson: each field maps to the JSON key in its SerializedName, and a
 * key missing from the JSON leaves that field null.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class DetailedError(
        @SerializedName("error")
        val error: String? = null,
        @SerializedName("reason")
        val reason: String? = null,
        @SerializedName("error_description")
        val errorDescription: String? = null,
        @SerializedName("error_details")
        val errorDetails: List<Map<String, String>>? = null,
        @SerializedName("data")
        val data: PrepaidData? = null
)
