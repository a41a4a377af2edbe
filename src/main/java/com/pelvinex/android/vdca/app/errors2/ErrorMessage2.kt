/*
 * One entry of an API error's errorMessages list, carrying an optional message and a location,
 * with value equality over both. ErrorMapper.joinMessages reads only message and skips entries
 * where it is null.
 */
package com.pelvinex.android.vdca.app.errors2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ErrorMessage2(
    @SerializedName("message") val message: String?,
    @SerializedName("location") val location: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorMessage2) return false

        if (message != other.message) return false
        if (location != other.location) return false

        return true
    }

    /**
     * A null message contributes 0, and location is then added with the 31 multiplier.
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
