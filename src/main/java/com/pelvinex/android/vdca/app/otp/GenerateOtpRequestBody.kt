/*
 * Wraps a non-null OTP request ID as an immutable value object.
 */
package com.pelvinex.android.vdca.app.otp

data class GenerateOtpRequestBody(
  val otpRequestId: String
)
