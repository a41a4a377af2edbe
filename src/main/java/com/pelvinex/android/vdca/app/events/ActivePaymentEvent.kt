package com.pelvinex.android.vdca.app.events

/** Events of a recurring payment whose status is active. */
sealed class ActivePaymentEvent {
    object Viewed : ActivePaymentEvent()

    sealed class Confirmation : ActivePaymentEvent() {
        object Closed : Confirmation()
    }
}
