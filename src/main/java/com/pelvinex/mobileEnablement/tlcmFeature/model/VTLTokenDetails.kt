package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * VTL Token details
 * */
data class VTLTokenDetails(
    val tokenRequestorId: String,
    val tokenRequestorName: String,
    val tokenReferenceId: String,
    val tokenType: String,
    val tokenStatus: String,
)
