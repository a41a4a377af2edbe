/*
 * Holds an authentication token and its type under Gson names, with value equality and a matching
 * hash over both fields.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubjectAuthToken : Serializable {

    /**
     * The private setters stop other code from assigning these values, while Gson sets the backing
     * fields directly when deserializing.
     */
    @SerializedName("auth_token")
    var authToken: String? = null
        private set

    @SerializedName("auth_token_type")
    var authTokenType: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SubjectAuthToken) return false

        if (authToken != other.authToken) return false
        if (authTokenType != other.authTokenType) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so a token with both fields null hashes to 0.
        var result = authToken?.hashCode() ?: 0
        result = 31 * result + (authTokenType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SubjectAuthToken(authToken=$authToken, authTokenType=$authTokenType)"
    }
}
