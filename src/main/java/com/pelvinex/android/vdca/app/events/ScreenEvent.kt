package com.pelvinex.android.vdca.app.events

/** Screen-view analytics events. */
sealed class ScreenEvent {
    object StoppedPayments : ScreenEvent()
}
