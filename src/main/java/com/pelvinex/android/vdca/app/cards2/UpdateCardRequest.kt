/*
 * Serializable card-update request; only the expiry month and year are non-null.
 */
package com.pelvinex.android.vdca.app.cards2

import java.io.Serializable

/**
 * The expiry month and year default to empty strings, not null, when no value is passed.
 */
data class UpdateCardRequest(
    val accountNickname: String? = null,
    val expirationMonth: String = "",
    val expirationYear: String = "",
    val cvv: String? = null,
    val sequenceNumber: Int? = null,
    val nameOnAccount: String? = null,
    val billingAddress: BillingAddress? = null
): Serializable
