/*
 * Wraps an array of events; data-class equality compares that array by reference.
 */
package com.pelvinex.android.vdca.app.tokenstatus

data class TokenNotificationStatus(
  val tokenStatusEventDetails: Array<TokenStatusEvent>
)
