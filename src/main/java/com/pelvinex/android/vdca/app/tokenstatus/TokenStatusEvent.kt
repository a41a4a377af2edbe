/*
 * Wraps one TokenEvent value as the content of a status event.
 */
package com.pelvinex.android.vdca.app.tokenstatus

data class TokenStatusEvent(
  val event: TokenEvent
)
