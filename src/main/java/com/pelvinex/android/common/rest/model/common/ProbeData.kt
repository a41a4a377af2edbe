/*
 * Holds one probe data entry (id, value, type and an integer ref) that Gson maps through the
 * SerializedName keys and that Java serialization can carry. It is filled either by the no-arg
 * constructor followed by property writes, or by chaining Builder setters and calling build, which
 * hands the builder to the secondary constructor. toString hands the rendering to JsonUtil.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

/**
 * Container for probe details
 */
class ProbeData : Serializable {

    /* The Id for this piece of probe data
    */
    @SerializedName("id")
    lateinit var id: String

    /* Probe data field's value for a given type
    */
    @SerializedName("value")
    lateinit var value: String

    /* Probe data field's type */
    @SerializedName("type")
    var type: DataType? = null

    @SerializedName("ref")
    var ref: Int = 0

    constructor()

    /**
     * Copies only the values the builder set: an unset id or value stays uninitialized and throws
     * on read, and an unset ref keeps 0.
     */
    constructor(builder: Builder) : this() {
        builder.type?.let { type = it }
        builder.ref?.let { ref = it }
        builder.value?.let { value = it }
        builder.id?.let { id = it }
    }

    override fun toString(): String {
        return JsonUtil.dispatchToJson(
            arrayOf<Any?>(this),
            2127960982,
            -2127960982,
            System.currentTimeMillis().toInt()
        ) as String
    }

    /**
     * Builder class for `ProbeData`.
     */
    class Builder {
        /**
         * These are nullable so the constructor can tell an unset field from a set one.
         */
        internal var type: DataType? = null
        internal var ref: Int? = null
        internal var value: String? = null
        internal var id: String? = null

        fun withType(aType: DataType): Builder {
            type = aType
            return this
        }

        fun withRef(aRef: Int): Builder {
            ref = aRef
            return this
        }

        fun withValue(aValue: String): Builder {
            value = aValue
            return this
        }

        fun withId(anId: String): Builder {
            id = anId
            return this
        }

        fun build(): ProbeData {
            return ProbeData(this)
        }

    }
}
