/*
 * Gson fills the access token and its expiry; since every parameter has a default, a missing key
 * keeps its default.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

data class GetScopedAccessTokenResponse(
        @SerializedName("access_token")
        var accessToken: String = "",
        @SerializedName("expires_in")
        var expiresIn: Long = 0
)
