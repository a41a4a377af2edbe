/*
 * Fields are read-only, but additionalProperties defaults to a new empty HashMap per instance that
 * callers can still mutate.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.ExpirationDate

import java.util.HashMap

class PaymentInstrument(
    val last4: String,
    val accountStatus: String,
    val isTokenizable: String,
    val expirationDate: ExpirationDate,
    val paymentAccountReference: String,
    val additionalProperties: HashMap<String, Any> = hashMapOf()
)
