/*
 * Pairs a merchants-and-pays list with a payment instrument imported under the alias
 * PaymentInstrument2.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2

data class StoredCardData(
    val merchantsAndPaysList:VCFMerchantsAndPaysList,
    val paymentInstrument: PaymentInstrument2
)
