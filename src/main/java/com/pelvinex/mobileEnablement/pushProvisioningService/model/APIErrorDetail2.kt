/*
 * A serializable API error holding HTTP status, message, optional reason, correlation and request
 * ids and optional per-field error messages. Equality and hashing cover all six fields, so two
 * instances parsed from the same payload compare equal.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import java.io.Serializable

class APIErrorDetail2(
    val httpStatus: String,
    val message: String,
    val reason: String?,
    val correlationId: String,
    val requestId: String,
    val errorMessages: List<ErrorMessage2>?,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact type check, so a subclass instance only equals another of that same
        // subclass if it overrides this.
        if (other !is APIErrorDetail2) return false
        val that: APIErrorDetail2 = other
        if (httpStatus != that.httpStatus) return false
        if (message != that.message) return false
        if (reason != that.reason) return false
        if (correlationId != that.correlationId) return false
        if (requestId != that.requestId) return false
        // List equality compares ErrorMessage2 elements pairwise in order, and two null lists are
        // equal.
        if (errorMessages != that.errorMessages) return false
        return true
    }

    /**
     * This uses the standard 31-multiplier hash over the same fields used by equals, with null
     * fields contributing 0, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result: Int = httpStatus.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + (if (reason != null) reason.hashCode() else 0)
        result = 31 * result + correlationId.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + if (errorMessages != null) errorMessages.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // The printed label is APIErrorDetail, without the 2 suffix.
        return "APIErrorDetail(httpStatus=" + httpStatus + ", message=" + message + ", reason=" + reason +
                ", correlationId=" + correlationId + ", requestId=" + requestId + ", errorMessages=" + errorMessages + ")"
    }
}
