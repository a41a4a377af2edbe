/*
 * Holds an error message and location that Gson fills from JSON fields of the same names. equals
 * compares both fields, and toString prints them.
 */
package com.pelvinex.android.vdca.app.auth3

import com.google.gson.annotations.SerializedName

class ErrorMessage2 {

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("location")
    private var location: String? = null

    // Constant hash code; equality still compares message and location.
    override fun hashCode(): Int {
        // Instances that are equal always share this hash, so hashed collections stay consistent,
        // though every instance lands in the same bucket.
        return 0
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is ErrorMessage2) return false

        if (message != other.message) return false
        if (location != other.location) return false

        return true
    }

    override fun toString(): String {
        return "ErrorMessage(message=$message, location=$location)"
    }
}
