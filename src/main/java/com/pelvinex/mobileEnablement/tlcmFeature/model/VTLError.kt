package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * VTL error information
 * @param type VTLErrorType
 * */
data class VTLError(
    val code: String,
    val description: String = "",
    val type: VTLErrorType,
    val correlationId: String
)
