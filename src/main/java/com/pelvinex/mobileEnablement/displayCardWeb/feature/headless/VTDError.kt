package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

data class VTDError(
    /**
     * The error type.
     */
    val type: VTDErrorType,

    /**
     * The correlation id.
     */
    val correlationId: String,

    /**
     * The error description.
     */
    val errorDescription: String = ""
)
