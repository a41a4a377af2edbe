package com.pelvinex.android.vdca.app.locale

import com.google.gson.annotations.SerializedName

/**
 * A locale the server supports: its tag (language_country), language, country and the default
 * marker.
 */
data class SupportedLocale2(
    @SerializedName("locale") val locale: String,
    @SerializedName("language") val language: String,
    @SerializedName("country") val country: String,
    @SerializedName("defaultLocale") val defaultLocale: String?
)
