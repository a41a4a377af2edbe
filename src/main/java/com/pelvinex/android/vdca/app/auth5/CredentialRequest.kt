package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset

/**
 * Token request that signs in with an identifier (of [identifierType]) and a password.
 */
data class CredentialRequest(
    @SerializedName("software_statement_claimset")
    val requestContext: SoftwareStatementClaimset,
    @SerializedName("username")
    val phoneNumber: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("identifier_type")
    val identifierType: IdentifierType
) {
    enum class IdentifierType { EMAIL, USERNAME }
}
