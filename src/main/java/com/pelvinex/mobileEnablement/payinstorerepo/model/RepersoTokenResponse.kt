package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.pelvinex.cbp.external.common.TokenInfo

/**
 * The re-personalised token the token service returns; the field names follow its JSON, so it
 * converts one to one into the payment-token SDK's form.
 */
data class RepersoTokenResponse(
    val vProvisionedTokenID: String?,
    val encryptionMetaData: String?,
    val tokenInfo: TokenInfo?,
    @SerializedName("ODAData") val oDAData: JsonObject?
)
