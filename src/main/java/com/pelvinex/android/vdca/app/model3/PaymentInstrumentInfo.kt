/*
 * Serializable value that describes one payment instrument by guid, product type and whether it is
 * registered.
 */
package com.pelvinex.android.vdca.app.model3

import java.io.Serializable

data class PaymentInstrumentInfo(val guid: String, val productType: String, val isRegistered: Boolean) : Serializable
