/*
 * Holds a name and a token, each with a type label, as nullable fields that Gson binds to
 * snake_case JSON keys through @SerializedName.
 */
package com.pelvinex.android.vdca.app.keys2

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil

class AuthCredentials {
    @SerializedName("auth_name")
    var authName: String? = null
    @SerializedName("auth_name_type")
    var authNameType: String? = null
    @SerializedName("auth_token")
    var authToken: String? = null
    @SerializedName("auth_token_type")
    var authTokenType: String? = null

    /**
     * JsonUtil.toJson gets the object in a one-element array, fixed ints and the current time
     * truncated to Int; a non-String return fails the cast with ClassCastException.
     */
    override fun toString(): String {
        return JsonUtil.toJson(arrayOf<Any?>(this), 2127960982, -2127960982,
                System.currentTimeMillis().toInt()) as String
    }
}
