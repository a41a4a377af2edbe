/*
 * Wraps one payment instrument as an add-card request's payload.
 */
package com.pelvinex.android.common.rest.model.addcard

data class AddCardRequest(val paymentInstrument: PaymentInstrument)
