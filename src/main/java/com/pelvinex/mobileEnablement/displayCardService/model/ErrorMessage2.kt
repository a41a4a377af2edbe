/*
 * Serializable pair of an optional message and a required location, compared and hashed by both
 * fields.
 */
package com.pelvinex.mobileEnablement.displayCardService.model

import java.io.Serializable

class ErrorMessage2(): Serializable {
    var message: String? = null
        private set

    lateinit var location: String
        private set

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is ErrorMessage2 -> false
            message != other.message -> false
            location != other.location -> false
            else -> true
        }

    /**
     * A null message starts the hash at 0, so the result is then just location.hashCode();
     * location is lateinit and must be set first.
     */
    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        return "ErrorMessage(message=$message, location=$location)"
    }

 }
