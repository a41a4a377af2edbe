/*
 * Gson-mapped error body whose fields are all nullable, with value equality over every field.
 * equals and hashCode walk the same eight properties in the same order, so two bodies parsed from
 * identical JSON compare equal and hash alike, and toString prints every field for logging.
 */
package com.pelvinex.android.vdca.app.auth3

import com.google.gson.annotations.SerializedName

class LocalizedError {
    /*
        These are optional values that may or may not exist depending on the failure.
     */
    @SerializedName("error")            var error: String? = null
    @SerializedName("error_description") var errorDescription: String? = null
    @SerializedName("httpStatus")       var httpStatus: String? = null
    @SerializedName("message")          var message: String? = null
    @SerializedName("reason")           var reason: String? = null
    @SerializedName("correlationId")    var correlationId: String? = null
    @SerializedName("requestId")        var requestId: String? = null
    /**
     * List equality compares element by element, so equality here depends on ErrorMessage2's own
     * equals.
     */
    @SerializedName("errorMessages")    var errorMessages: List<ErrorMessage2>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalizedError) return false

        if (error != other.error) return false
        if (errorDescription != other.errorDescription) return false
        if (httpStatus != other.httpStatus) return false
        if (message != other.message) return false
        if (reason != other.reason) return false
        if (correlationId != other.correlationId) return false
        if (requestId != other.requestId) return false
        if (errorMessages != other.errorMessages) return false

        return true
    }

    override fun hashCode(): Int {
        // Each absent field adds 0, so a fully empty body hashes to 0; otherwise the total is a
        // base-31 fold, where only error set gives error.hashCode() times 31 to the seventh power,
        // with Int overflow wrapping silently.
        var result = error?.hashCode() ?: 0
        result = 31 * result + (errorDescription?.hashCode() ?: 0)
        result = 31 * result + (httpStatus?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (correlationId?.hashCode() ?: 0)
        result = 31 * result + (requestId?.hashCode() ?: 0)
        result = 31 * result + (errorMessages?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalizedError(error=$error, errorDescription=$errorDescription, httpStatus=$httpStatus, message=$message" +
                ", reason=$reason, correlationId=$correlationId, requestId=$requestId, errorMessages=$errorMessages)"
    }
}
