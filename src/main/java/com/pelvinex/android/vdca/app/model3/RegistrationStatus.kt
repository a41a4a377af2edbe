/*
 * Wraps an optional list of PaymentInstrumentInfo. It defaults to null rather than to an empty
 * list.
 */
package com.pelvinex.android.vdca.app.model3

data class RegistrationStatus(val paymentInstruments: List<PaymentInstrumentInfo>? = null)
