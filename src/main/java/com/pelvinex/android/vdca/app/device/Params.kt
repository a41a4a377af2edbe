package com.pelvinex.android.vdca.app.device

import com.pelvinex.android.vdca.app.config3.GsonHelper

/**
 * A group of request parameters (the auth parameters, the query string ...) as a signed request's
 * claims carry them: their kind, their format and the name/value pairs in the order they were put.
 */
class Params private constructor(builder: Builder) {

    private val type: Type = builder.type

    private val format: Format = builder.format

    private val values: Map<String, String> = LinkedHashMap(builder.values)

    enum class Type { AUTH, QUERY_STRING }

    enum class Format { NAME_VALUE }

    class Builder(internal val type: Type, internal val format: Format) {
        internal val values = LinkedHashMap<String, String>()

        fun put(name: String, value: String) = apply { values[name] = value }

        fun build() = Params(this)
    }

    override fun toString(): String = GsonHelper.toJson(this)
}
