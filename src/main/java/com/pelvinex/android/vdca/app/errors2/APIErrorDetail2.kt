/*
 * Holds one API error response body as Gson reads it from JSON, using the @SerializedName keys,
 * with value equality over all six fields. reason and errorMessages may be null. ErrorMapper reads
 * only those two fields to choose an error code and its detail text.
 */
package com.pelvinex.android.vdca.app.errors2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class APIErrorDetail2(
    @SerializedName("httpStatus") val httpStatus: String,
    @SerializedName("message") val message: String,
    @SerializedName("reason") val reason: String?,
    @SerializedName("correlationId") val correlationId: String,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("errorMessages") val errorMessages: List<ErrorMessage2>?
) : Serializable {
    /**
     * Compares all six fields in declaration order. errorMessages uses List equality, which checks
     * element by element through ErrorMessage2.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is APIErrorDetail2) return false

        if (httpStatus != other.httpStatus) return false
        if (message != other.message) return false
        if (reason != other.reason) return false
        if (correlationId != other.correlationId) return false
        if (requestId != other.requestId) return false
        if (errorMessages != other.errorMessages) return false

        return true
    }

    /**
     * Combines the same six fields with the 31 multiplier, and the nullable fields add 0 when
     * null. Equal objects therefore get equal hashes.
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

    /**
     * The label printed is APIErrorDetail, without the 2, which is worth knowing when searching
     * logs.
     */
    override fun toString(): String {
        return "APIErrorDetail(httpStatus=$httpStatus, message=$message, reason=$reason, correlationId=$correlationId, requestId=$requestId, errorMessages=$errorMessages)"
    }
}
