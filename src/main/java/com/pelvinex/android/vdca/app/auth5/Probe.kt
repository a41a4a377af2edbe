package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/**
Probe element

type: Mandatory element specifies the type of probe data.

joined_types: Optional element that works in conjunction with probe type.

data: List of probe data elements.
 */
data class Probe(

    @SerializedName("type")
    val type: String,

    @SerializedName("joined_types")
    val joinedTypes: List<String>?,

    @SerializedName("data")
    val probeData: List<ProbeData>
)
