/*
 * Result of payload validation: supported features and locales, optional properties, the payment
 * instrument, a confirmation string, and the card display expiry in seconds.
 */
package com.pelvinex.android.vdca.app.payload5

import com.pelvinex.android.vdca.app.locale.SupportedLocale2

data class ValidatePayloadResponse(
    val supportedFeatures: List<SupportedFeature>,
    val supportedLocales: List<SupportedLocale2>,
    val supportedProperties: List<SupportedProperty>?,
    val paymentInstrument: PaymentInstrument,
    val confirmation: String,
    val cardDisplayExpiresInSec: Int
)
