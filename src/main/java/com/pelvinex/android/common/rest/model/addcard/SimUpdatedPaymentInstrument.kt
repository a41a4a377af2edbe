/*
 * Holds only an optional account nickname for a payment instrument.
 */
package com.pelvinex.android.common.rest.model.addcard

data class SimUpdatedPaymentInstrument(
        val accountNickname: String?
)
