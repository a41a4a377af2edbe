/*
 * Gson-mapped probe record with a type, joined type names and data items. It is built empty for
 * Gson, or from a ProbeBuilder whose chained calls collect the type and data.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class ProbeInfo : Serializable {

    @SerializedName("type")
    lateinit var type: CheckType

    @SerializedName("joined_types")
    var joinedTypes: Array<String> = emptyArray()

    @SerializedName("data")
    var probeData: Array<ProbeData> = emptyArray()

    constructor() {}

    /**
     * withProbeType must run first, else reading the lateinit probeType throws; joinedTypes keeps
     * its empty default.
     */
    constructor(builder: ProbeBuilder) : this() {
        this.type = builder.probeType
        // toTypedArray copies the list, so data added to the builder afterwards does not appear
        // here.
        this.probeData = builder.probeDataList.toTypedArray()
    }

    /*
    Builder For Probe.
     */
    class ProbeBuilder {
        internal lateinit var probeType: CheckType
        internal var probeDataList = ArrayList<ProbeData>()

        fun withProbeType(probeType: CheckType): ProbeBuilder {
            this.probeType = probeType
            return this
        }

        fun addProbeData(probeData: ProbeData): ProbeBuilder {
            this.probeDataList.add(probeData)
            return this
        }
    }

    override fun toString(): String {
        // Text comes from JsonUtil, given this object wrapped in an array plus the current time
        // truncated to Int.
        return JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982,
                System.currentTimeMillis().toInt()) as String
    }
}
