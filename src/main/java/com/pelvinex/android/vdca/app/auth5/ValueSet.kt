/*
 * Pairs a value with its kind, mapped to the value and value_kind JSON keys.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class ValueSet(
    @SerializedName("value")
    val value: String,
    @SerializedName("value_kind")
    val valueKind: String
)
