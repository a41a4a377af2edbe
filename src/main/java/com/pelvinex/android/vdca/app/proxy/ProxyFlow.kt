package com.pelvinex.android.vdca.app.proxy

import android.content.Context
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.nv.AnalyticsDispatcher

/** The stop-payment SDK's crash log and error reports. */
object ProxyFlow {

    /** Logs a crash caught in the SDK: [name] is the exception, [trace] its stack trace. */
    fun sendEvent(name: String, trace: String) {
        HttpLogger.log("$name\n$trace")
    }

    /** Logs an error of the stop-payment flow shown on [context]'s screen under [errorTag]. */
    fun startStopPayment(context: Context, errorTag: String) {
        HttpLogger.log("${context.javaClass.simpleName}: $errorTag")
    }

    /** Hands a stored error (title, description and its params) to the analytics dispatcher. */
    fun initKeys(event: ClientContext) {
        AnalyticsDispatcher.dispatch(event)
    }
}
