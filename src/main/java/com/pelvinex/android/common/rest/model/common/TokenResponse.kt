/*
 * Gson-mapped token response with access token, type, lifetime, auth data, subject id, nested
 * SubjectInfo records and auth status entries.
 */
package com.pelvinex.android.common.rest.model.common

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class TokenResponse : Serializable {

    @SerializedName("access_token")
    lateinit var accessToken: String

    @SerializedName("token_type")
    lateinit var tokenType: String

    /**
     * Stays 0 when the JSON has no expires_in.
     */
    @SerializedName("expires_in")
    var expiresIn: Long = 0L

    /**
     * Like the lateinit strings, unset authData throws when read.
     */
    @SerializedName("auth_data")
    lateinit var authData: AuthData

    @SerializedName("subject_id")
    lateinit var subjectId: String

    @SerializedName("subjects")
    var subjects: Array<SubjectInfo> = emptyArray()

    @SerializedName("subject_auth_status")
    var subjectAuthStatus: Array<String> = emptyArray()

    /**
     * Rendered through JsonUtil, as in ProbeInfo.
     */
    override fun toString(): String {
        return JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982,
                System.currentTimeMillis().toInt()) as String
    }
}
