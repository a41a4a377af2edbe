/*
 * Gson maps the JSON key "data" to an optional ProbeDataForPas, left null when absent.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class ProbeRefForPas(
    @SerializedName("data")
    val probeDataForPas: ProbeDataForPas? = null
)
