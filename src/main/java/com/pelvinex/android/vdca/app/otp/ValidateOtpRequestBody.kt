/*
 * Pairs an OTP request ID with the OTP string, both non-null.
 */
package com.pelvinex.android.vdca.app.otp

data class ValidateOtpRequestBody(
  val otpRequestId: String,
  val otp: String
)
