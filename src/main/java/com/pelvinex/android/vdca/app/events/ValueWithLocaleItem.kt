/*
 * Pairs a value with its locale; Gson maps both from same-named JSON keys.
 */
package com.pelvinex.android.vdca.app.events

import com.google.gson.annotations.SerializedName

data class ValueWithLocaleItem(
    @SerializedName("value")
    val value: String,
    @SerializedName("locale")
    val locale: String
)
