/*
 * Holds four nullable values that Gson reads from JSON keys. It is Serializable, so the whole
 * object can be passed along, and it can map its tenancy hint to an account type.
 */
package com.pelvinex.android.vdca.app.auth5

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AuthData2(
    @SerializedName("nonce") val nonce: String?,
    @SerializedName("server_nonce") val serverNonce: String?,
    @SerializedName("mac_tag") val macTag: String?,
    @SerializedName("tenancy_hint") val tenancyHint: String?
) : Serializable {

    /**
     * Passes tenancyHint unchanged, null included, to AccountType.fromTenancyHint.
     */
    fun toTenancyType(): AccountType {
        return AccountType.fromTenancyHint(tenancyHint)
    }

    override fun toString(): String =
        "AuthData(nonce=$nonce, serverNonce=$serverNonce, macTag=$macTag, tenancyHint=$tenancyHint)"
}
