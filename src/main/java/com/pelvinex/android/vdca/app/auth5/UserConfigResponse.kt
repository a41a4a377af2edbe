/*
 * Holds a country code and a terms GUID list read from JSON by Gson, which sets the fields by
 * reflection despite the private setters; equals, hashCode and toString all use both properties.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

class UserConfigResponse {
    @SerializedName("countryCode")
    var countryCode: String? = null
        private set

    @SerializedName("terms")
    var terms: List<TermsGuid>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserConfigResponse) return false

        if (countryCode != other.countryCode) return false
        if (terms != other.terms) return false

        return true
    }

    override fun hashCode(): Int {
        // Null properties contribute 0, so a response with neither property set hashes to 0.
        var result = countryCode?.hashCode() ?: 0
        result = 31 * result + (terms?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserConfigResponse(" +
                "countryCode=$countryCode, " +
                "terms=$terms)"
    }
}
