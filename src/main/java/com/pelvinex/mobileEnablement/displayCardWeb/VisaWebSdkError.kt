package com.pelvinex.mobileEnablement.displayCardWeb

/**
 * Error details with type, code, description, correlation id and source.
 */
data class VisaWebSdkError(
    val type: String,
    val code: String,
    val description: String,
    val correlationId: String,
    val source: String
)
