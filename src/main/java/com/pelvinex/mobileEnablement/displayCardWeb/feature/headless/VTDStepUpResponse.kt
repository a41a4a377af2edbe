/*
 * Pairs a transaction id with a verification token, both plain strings.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

data class VTDStepUpResponse(
    val transactionId: String,
    val verificationToken: String
)
