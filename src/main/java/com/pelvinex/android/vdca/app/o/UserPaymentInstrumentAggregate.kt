/*
 * Gson-mapped aggregate of a user, their payment instruments and registration, migration and
 * notification status, all fields immutable.
 */
package com.pelvinex.android.vdca.app.o

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.contact.Vuser

data class UserPaymentInstrumentAggregate(
    @SerializedName("vuser")
    val vUser: Vuser,
    val paymentInstruments: List<PaymentInstrument>,
    val username: String?,
    val requireWebViewRegistration: Boolean,
    val migrationSuccessful: Boolean,
    val notifications: AggregateNotifications
)
