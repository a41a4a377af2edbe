package com.pelvinex.mobileEnablement.visastoppayment.model

/**
 * Response for initialize API in VSP.
 * @property signedNonce nonce returned from initialize API.
 */
data class VSPInitResponse (
    val signedNonce:String
)
