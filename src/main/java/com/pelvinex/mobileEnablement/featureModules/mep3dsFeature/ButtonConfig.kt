package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import java.util.Currency

/**
 * Currencies by their ISO 4217 numeric code ("840" -> "USD"), for transactions that name their
 * currency by number.
 */
internal object ButtonConfig {
    private val codes: Map<String, String> by lazy {
        Currency.getAvailableCurrencies()
            .filter { it.numericCode > 0 }
            .associate { it.numericCode.toString().padStart(3, '0') to it.currencyCode }
    }

    fun currencyCodeMap(): Map<String, String> = codes
}
