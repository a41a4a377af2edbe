package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset

/**
 * Token request that trades an authorization code for tokens.
 */
data class AuthorizationCodeRequest(
    @SerializedName("software_statement_claimset")
    val requestContext: SoftwareStatementClaimset,
    @SerializedName("code")
    val authorizationCode: String
)
