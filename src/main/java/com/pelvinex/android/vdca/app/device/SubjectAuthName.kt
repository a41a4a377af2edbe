/*
 * Holds three optional strings that Gson fills from the JSON keys auth_name, auth_name_type and
 * auth_token. Private setters leave the values read-only outside the class, while equals and
 * hashCode compare all three.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SubjectAuthName : Serializable
{
    @SerializedName("auth_name")
    var authName: String? = null
        private set

    @SerializedName("auth_name_type")
    var authNameType: String? = null
        private set

    @SerializedName("auth_token")
    var authToken: String? = null
        private set

    // Equal only when all three properties match, with null matching only null.
    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }
        if (other !is SubjectAuthName)
        {
            return false
        }

        val u = other

        if (this.authName != u.authName)
        {
            return false
        }
        if (this.authNameType != u.authNameType)
        {
            return false
        }
        if (this.authToken != u.authToken)
        {
            return false
        }

        return true
    }

    override fun hashCode(): Int
    {
        // Folds authName, authNameType and authToken with multiplier 31, and a null adds 0. Keep
        // this in step with equals.
        var result = this.authName?.hashCode() ?: 0
        result = 31 * result + (this.authNameType?.hashCode() ?: 0)
        result = 31 * result + (this.authToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String
    {
        return "SubjectAuthName(authName=$authName, authNameType=$authNameType, authToken=$authToken)"
    }
}
