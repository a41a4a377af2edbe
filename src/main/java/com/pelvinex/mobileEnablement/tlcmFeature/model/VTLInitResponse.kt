package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * VTL Init Response
 * @param signedNonce signedNonce
 * */
data class VTLInitResponse(
    val signedNonce: String
)
