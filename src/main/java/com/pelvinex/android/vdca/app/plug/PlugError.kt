/*
 * Holds one error as a code, a description, an ErrorCode type and a correlation id, and compares
 * errors by value over all four. code, description and correlationId are public mutable fields,
 * while type is read-only through getType.
 */
package com.pelvinex.android.vdca.app.plug

class PlugError(
        @JvmField var code: String,
        @JvmField var description: String,
        private val type: ErrorCode,
        @JvmField var correlationId: String
) {
    fun getType(): ErrorCode {
        return type
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlugError) return false

        if (code != other.code) return false
        if (description != other.description) return false
        if (type != other.type) return false
        if (correlationId != other.correlationId) return false

        return true
    }

    /**
     * The hash covers the mutable fields, so changing one after the error is put in a hash-based
     * set or map leaves it under a stale hash.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + correlationId.hashCode()
        return result
    }

    override fun toString(): String {
        return "TLCMPlugError(code=$code, description=$description, type=$type, correlationId=$correlationId)"
    }

}
