package com.pelvinex.android.vdca.app.events

/** Events of a recurring payment whose status is anything other than active. */
sealed class InactivePaymentEvent {
    object Viewed : InactivePaymentEvent()

    sealed class Confirmation : InactivePaymentEvent() {
        object Closed : Confirmation()
    }
}
