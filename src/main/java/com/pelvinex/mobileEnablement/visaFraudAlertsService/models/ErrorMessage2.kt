package com.pelvinex.mobileEnablement.visaFraudAlertsService.models

import java.io.Serializable

/**
 * <p>POJO bean for model representing <b>ErrorMessage</b> outputs.</p>
 *
 */
class ErrorMessage2: Serializable {

    /**
     * This field contains the error message/information. <br>
     * </br>
     */
    var message: String? = null
        private set

    /**
     * Required. This field indicates the location where error occurred. <br></br>
     */
    lateinit var location: String
        private set

    /**
     * Two instances are equal only when both message and location match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage2) return false

        if (message != other.message) return false
        if (location != other.location) return false

        return true
    }

    override fun hashCode(): Int {
        // A null message hashes as 0; location is lateinit, so reading it before it is set throws.
        var result = message?.hashCode() ?: 0
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorMessage(message=$message, location=$location)"
    }


}
