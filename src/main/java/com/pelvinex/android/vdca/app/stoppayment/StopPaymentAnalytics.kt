package com.pelvinex.android.vdca.app.stoppayment

import android.content.Context
import com.pelvinex.android.vdca.app.logging3.HttpLogger

/** Records the stop-payment SDK's analytics events in the SDK log, under the name given at setup. */
class StopPaymentAnalytics {

    private var name: String = ""

    fun setup(context: Context, name: String) {
        this.name = name
    }

    fun track(event: StopPaymentEvent) {
        HttpLogger.log("$name: $event")
    }
}
