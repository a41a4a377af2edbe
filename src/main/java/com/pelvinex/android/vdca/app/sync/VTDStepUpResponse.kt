package com.pelvinex.android.vdca.app.sync

/**
 * Result of a step-up: the transaction id and its verification token.
 */
data class StepUpResponse(
    val transactionId: String,
    val verificationToken: String
)
