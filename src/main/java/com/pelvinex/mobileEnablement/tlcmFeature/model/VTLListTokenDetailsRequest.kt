package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * VTL List Token Details request
 * */
data class VTLListTokenDetailsRequest(
    val encPayload: String,
    val tokenMetaData: VTLTokenMetaData? = null
)
