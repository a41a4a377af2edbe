/*
 * Serializable billing address; countryCode is non-null, the rest nullable, all defaulting to
 * empty strings.
 */
package com.pelvinex.android.vdca.app.no

import java.io.Serializable

data class BillingAddress(
    val countryCode: String = "",
    val city: String? = "",
    val state: String? = "",
    val addressLine1: String? = "",
    val addressLine2: String? = "",
    val postalCode: String? = ""
): Serializable
