package com.pelvinex.mobileEnablement.payinstorerepo.model

data class ProvisionResponse(
    val vProvisionedTokenID: String?,
    val encryptionMetaData: String,
    val paymentInstrument: CBPPaymentInstrument,
    val tokenInfo: TokenInfo,
    val stepUpRequest: List<VTSStepUpRequest>?,
    val oDAData: ODAData
) {
    override fun toString(): String =
        "ProvisionResponse(vProvisionedTokenID=" + vProvisionedTokenID + ", encryptionMetaData=" +
            encryptionMetaData + ", paymentInstrument=" + paymentInstrument + ", tokenInfo=" + tokenInfo +
            ", stepUpRequest=" + stepUpRequest + "" + oDAData + ")"
}
