/*
 * Describes one contact method; every field is nullable, so callers must null-check.
 */
package com.pelvinex.android.vdca.app.otp

data class CardOwnerVerificationMethod(
  val contactId: String?,
  val contactType: String?,
  val contactValue: String?
)
