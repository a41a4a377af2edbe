package com.pelvinex.android.vdca.app.reporting

import com.pelvinex.android.vdca.app.logging3.HttpLogger

/** The subscription SDK's crash reporter. */
object TextDecoderFactory {

    private val reporter = CrashReporter()

    fun getReporter(): CrashReporter = reporter

    class CrashReporter {
        /** Logs a crash caught in the SDK: [name] is the exception, [trace] its stack trace. */
        fun reportError(name: String, trace: String) {
            HttpLogger.log("$name\n$trace")
        }
    }
}
