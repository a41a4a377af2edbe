/*
 * Serializable response holding at most one payment instrument, null when absent.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class GetCardResponse(
    val paymentInstrument: PaymentInstrument2? = null
): Serializable
