/*
 * Serializable holder for an API error: HTTP status, message, optional reason, correlation and
 * request ids, and an optional list of ErrorMessage2 details. Setters are private and the
 * no-argument constructor assigns nothing, so equality, hashing and text form just read whatever
 * values the object holds.
 */
package com.pelvinex.mobileEnablement.displayCardService.model

import java.io.Serializable

class APIErrorDetail2() : Serializable {
    lateinit var httpStatus: String
        private set

    lateinit var message: String
        private set

    var reason: String? = null
        private set

    lateinit var correlationId: String
        private set

    lateinit var requestId: String
        private set

    var errorMessages: List<ErrorMessage2>? = null
        private set

    /**
     * Reads every lateinit property, so equals, hashCode or toString throw
     * UninitializedPropertyAccessException until those are set.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is APIErrorDetail2 -> false
            httpStatus != other.httpStatus -> false
            message != other.message -> false
            reason != other.reason -> false
            correlationId != other.correlationId -> false
            requestId != other.requestId -> false
            errorMessages != other.errorMessages -> false
            else -> true
        }

    /**
     * Nullable fields contribute 0 when null, so a missing reason or errorMessages still yields a
     * stable hash.
     */
    override fun hashCode(): Int {
        var result = httpStatus.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + (errorMessages?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "APIErrorDetail(httpStatus=$httpStatus, message=$message, reason=$reason, correlationId=$correlationId, requestId=$requestId, errorMessages=$errorMessages)"
    }


}
