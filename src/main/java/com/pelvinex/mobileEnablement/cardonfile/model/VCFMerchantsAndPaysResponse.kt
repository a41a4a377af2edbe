/*
 * Holds a wallet response as Gson reads it: the JSON key "wallets" fills merchantsAndPaysList, and
 * paymentInstrument uses its own property name.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2

data class VCFMerchantsAndPaysResponse(
    @SerializedName("wallets")
    val merchantsAndPaysList: VCFMerchantsAndPaysList,
    val paymentInstrument: PaymentInstrument2
)
