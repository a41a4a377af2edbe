/*
 * Card reference in which only cardLast4 maps a renamed key, CardLast4, while the rest keep their
 * property names.
 */
package com.pelvinex.android.vdca.app.network.dto

import com.google.gson.annotations.SerializedName

data class PaymentInfo(val cardNumber: String?,
                       val cardId: String?,
                       @SerializedName("CardLast4") val cardLast4: String?)
