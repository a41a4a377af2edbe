package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

import java.io.Serializable

/**
 * Details of an error returned by the API.
 */
class APIErrorDetail2: Serializable {
    /**
     * Required. Represents HTTP Status Code <br></br>
     */
    lateinit var httpStatus: String
        private set

    /**
     * Required. Represents error message. <br></br>
     */
    lateinit var message: String
        private set

    /**
     * Optional. Detailed reason for the error <br></br>
     */
    var reason: String? = null
        private set

    /**
     * Required. Correlation ID. <br></br>
     */
    lateinit var correlationId: String
        private set

    /**
     * Required. Request ID. <br></br>
     */
    lateinit var requestId: String
        private set

    /**
     * Optional. List of individual error message objects. <br></br>
     */
    var errorMessages: List<ErrorMessage2>? = null
        private set

    /**
     * All six fields take part in equality; errorMessages compares element by element through
     * ErrorMessage2.equals.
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
     * Same fields as equals, each folded in with a multiplier of 31; a null reason or
     * errorMessages adds 0.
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
     * Reading any unset lateinit field throws, so hashCode and toString need httpStatus, message,
     * correlationId and requestId all set.
     */
    override fun toString(): String {
        return "APIErrorDetail(httpStatus=$httpStatus, message=$message, reason=$reason, correlationId=$correlationId, " +
                "requestId=$requestId, errorMessages=$errorMessages)"
    }
}
