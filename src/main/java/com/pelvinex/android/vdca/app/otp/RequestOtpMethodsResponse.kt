/*
 * Pairs a verification-enabled flag with the list of available contact methods.
 */
package com.pelvinex.android.vdca.app.otp

data class RequestOtpMethodsResponse(
  val cardOwnerVerificationEnabled: Boolean,
  val cardOwnerVerificationMethods: List<CardOwnerVerificationMethod>
)
