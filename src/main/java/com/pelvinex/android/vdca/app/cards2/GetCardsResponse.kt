/*
 * Serializable response whose instrument list is null, not empty, when omitted.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class GetCardsResponse(
    val paymentInstruments: List<PaymentInstrument2>? = null
): Serializable
