/*
 * Wraps at most one ProbeData under the "data" key, set either by direct assignment or through
 * Builder.withProbeData and build; toString hands the rendering to JsonUtil in the same way
 * ProbeData does.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil

/**
 * Top level wrapper element to contain probe data
 */
class ProbeWrapper {

    /* Element that contains the probe data
    */
    @SerializedName("data")
    var probeData: ProbeData? = null

    constructor()

    /**
     * Leaves probeData null when the builder was never given one.
     */
    constructor(builder: Builder) : this() {
        builder.probeData?.let { probeData = it }
    }

    /**
     * Uses the same constant pair and truncated clock value as ProbeData.toString, and casts the
     * result to String.
     */
    override fun toString(): String {
        return JsonUtil.dispatchToJson(
            arrayOf<Any?>(this),
            2127960982,
            -2127960982,
            System.currentTimeMillis().toInt()
        ) as String
    }

    /**
     * Builder class for `ProbeWrapper`.
     */
    class Builder {
        internal var probeData: ProbeData? = null

        fun withProbeData(aProbeData: ProbeData): Builder {
            probeData = aProbeData
            return this
        }

        fun build(): ProbeWrapper {
            return ProbeWrapper(this)
        }

    }
}
