/*
 * Serializable request body wrapping the single payment instrument to add.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class AddCardRequest(
    val paymentInstrument: PaymentInstrument2
): Serializable
