/*
 * Carries a review flag and an integer transaction id, defaulting to false and zero.
 */
package com.pelvinex.android.vdca.app.compose

data class WhereIsYourCardArgs(
    val isReview: Boolean = false,
    val transactionId: Int = 0
)
