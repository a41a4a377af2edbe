package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

data class VDCError(
    /**
     * The error type.
     */
    val type: VDCErrorType,

    /**
     * The error code.
     */
    val code: String,

    /**
     * The error description.
     */
    val description: String,

    /**
     * The correlation id.
     */
    val correlationId: String
)
