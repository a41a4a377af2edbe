package com.pelvinex.android.vdca.app.proxy

import com.pelvinex.android.vdca.app.logging3.HttpLogger

/** The stop-payment SDK's crash log. */
object ProxyFlow {

    /** Logs a crash caught in the SDK: [name] is the exception, [trace] its stack trace. */
    fun sendEvent(name: String, trace: String) {
        HttpLogger.log("$name\n$trace")
    }
}
