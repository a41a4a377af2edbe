package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class ProbeForPas(

    @SerializedName("type")
    val type: String,

    @SerializedName("joined_types")
    val joinedTypes: List<String>?,

    @SerializedName("data")
    val probeData: List<ProbeDataForPas>

)
/**
A probe element that requests several data values at once.
 */
