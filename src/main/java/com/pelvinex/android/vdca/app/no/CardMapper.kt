/*
 * Builds a Card from a PaymentInstrument2 by copying fields one to one and flattening the
 * instrument's billing address into the card's address fields.
 */
package com.pelvinex.android.vdca.app.no

import com.pelvinex.android.vdca.app.cards2.PaymentInstrument2

object CardMapper {

    fun toCard(paymentInstrument: PaymentInstrument2): Card {
        return Card(
            panGuid = paymentInstrument.panGuid,
            artImageUrl = "",
            accountNumberLastFourDigits = paymentInstrument.accountNumberLastFourDigits,
            accountNickname = paymentInstrument.accountNickname,
            expirationMonth = paymentInstrument.expirationMonth,
            expirationYear = paymentInstrument.expirationYear,
            cvv = paymentInstrument.cvv,
            nameOnAccount = paymentInstrument.nameOnAccount,
            countryCode = paymentInstrument.billingAddress?.countryCode?:"",
            city = paymentInstrument.billingAddress?.city?:"",
            stateProvinceCode = paymentInstrument.billingAddress?.stateProvinceCode,
            addressLine1 = paymentInstrument.billingAddress?.addressLine1,
            addressLine2 = paymentInstrument.billingAddress?.addressLine2,
            postalCode = paymentInstrument.billingAddress?.postalCode
        )
    }

}
