package com.pelvinex.android.vdca.app.tracking

/** Card-on-file analytics events. */
sealed class VcfAnalyticsEvent {
    sealed class PausedPayments : VcfAnalyticsEvent() {
        object ResumeTapped : PausedPayments()
    }
}
