/*
 * Serializable billing address in which only the country code is required and non-null.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

data class BillingAddress(
    val countryCode: String,
    val city: String?,
    val stateProvinceCode: String?,
    val addressLine1: String?,
    val addressLine2: String?,
    val postalCode: String?
): Serializable
