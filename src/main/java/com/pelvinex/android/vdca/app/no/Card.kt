/*
 * Serializable card record; expiry month, year, country and city are non-null, the rest nullable.
 */
package com.pelvinex.android.vdca.app.no

import java.io.Serializable

data class Card(
    val panGuid: String?,
    var artImageUrl : String?,
    val accountNumberLastFourDigits: String?,
    val accountNickname: String?,
    val expirationMonth: String,
    val expirationYear: String,
    var cvv: String?,
    val nameOnAccount: String?,
    val countryCode: String,
    val city: String,
    val stateProvinceCode: String?,
    val addressLine1: String?,
    val addressLine2: String?,
    val postalCode: String?

): Serializable
