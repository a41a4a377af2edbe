package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

/**
 * Probe request of the PAS flow: like [ProbeRequest2], but its probe references carry
 * [ProbeDataForPas].
 */
data class ProbeRequest(
    @SerializedName("grant_type")
    val grantType: String?,
    @SerializedName("probes_ref")
    val probeRef: List<ProbeRefForPas>
)
