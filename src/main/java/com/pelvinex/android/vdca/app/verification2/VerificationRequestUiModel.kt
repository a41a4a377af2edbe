/*
 * Pairs a VerificationRequest with the title and subtitle text shown for it.
 */
package com.pelvinex.android.vdca.app.verification2

data class VerificationRequestUiModel(
    val titleText            : String,
    val subtitleText         : String,
    val verificationRequest  : VerificationRequest
)
