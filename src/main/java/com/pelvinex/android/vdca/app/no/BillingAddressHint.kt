/*
 * Mutable, serializable set of string pairs for each billing-address field, each null until
 * assigned.
 */
package com.pelvinex.android.vdca.app.no

import java.io.Serializable

data class BillingAddressHint(
    var city: Pair<String, String>? = null,
    var state: Pair<String, String>? = null,
    var addressLine1: Pair<String, String>? = null,
    var addressLine2: Pair<String, String>? = null,
    var postalCode: Pair<String, String>? = null
) : Serializable
