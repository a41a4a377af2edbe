/*
 * Pairs an optional probe data type with its list of value sets, serialized under the value_set
 * name.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class ProbeDataForPas(
    val type: String?,
    @SerializedName("value_set")
    val valueSet: List<ValueSet>
)
