/*
 * Describes an error by a DisplayCardErrorCode category, a code, a description, a correlation id
 * and an optional underlying Throwable, with value equality over all five.
 */
package com.pelvinex.mobileEnablement.displayCardService.model

class VDCError2(
    val type: DisplayCardErrorCode,
    val code: String,
    val description: String,
    val correlationId: String,
    val exception: Throwable? = null
) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCError2 -> false
            type != other.type -> false
            code != other.code -> false
            description != other.description -> false
            correlationId != other.correlationId -> false
            // Throwable itself keeps Object's identity equals, so two errors wrapping distinct
            // exception instances of such a type compare unequal even if their messages match.
            exception != other.exception -> false
            else -> true
        }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VDCError(type=$type, code=$code, description=$description, correlationId=$correlationId, exception=$exception)"
    }

}
