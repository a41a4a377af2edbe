/*
 * Carries a transaction id and review flag, each defaulted so the args can be built empty.
 */
package com.pelvinex.android.vdca.app.compose

data class VivaTransactionArgs(
    val transactionId: String = "",
    val isReview: Boolean = false
)
