/*
 * A serializable pair of an optional message and a required location, compared and hashed by
 * value.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import java.io.Serializable

class ErrorMessage2(
    val message: String?,
    val location: String,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage2) return false
        val that: ErrorMessage2 = other
        if (message != that.message) return false
        if (location != that.location) return false
        return true
    }

    override fun hashCode(): Int {
        // A null message counts as 0; for example, a null message with location "a" hashes to 0 *
        // 31 + 97 = 97.
        var result: Int = if (message != null) message.hashCode() else 0
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label is ErrorMessage, without the 2 suffix.
        return "ErrorMessage(message=" + message + ", location=" + location + ")"
    }
}
