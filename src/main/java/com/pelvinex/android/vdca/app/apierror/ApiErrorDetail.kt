/*
 * Holds the details of an API error response: HTTP status, message, an optional reason,
 * correlation and request ids, and an optional list of ErrorMessage2 entries. All setters are
 * private, so no shown code assigns these values. Equality, hashing and toString use the same six
 * properties, so two instances match only when every field matches.
 */
package com.pelvinex.android.vdca.app.apierror

import java.io.Serializable

class ApiErrorDetail : Serializable {

    /**
     * Reading any lateinit property before it is set throws UninitializedPropertyAccessException,
     * and so do equals, hashCode and toString, because they read all of them.
     */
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

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiErrorDetail) return false

        if (httpStatus != other.httpStatus) return false
        if (message != other.message) return false
        if (reason != other.reason) return false
        if (correlationId != other.correlationId) return false
        if (requestId != other.requestId) return false
        if (errorMessages != other.errorMessages) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with the usual 31 multiplier, and a null reason
        // or errorMessages adds 0.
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
