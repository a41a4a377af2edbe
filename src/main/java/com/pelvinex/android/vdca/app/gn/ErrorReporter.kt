package com.pelvinex.android.vdca.app.gn

import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelvinex.android.vdca.app.callback2.ResultCallback2

/**
 * Sends the app's non-fatal errors and error messages to the crash reporter. The pay-in-store SDK
 * gets it as its result callback, so the SDK's errors are reported the same way.
 */
object ErrorReporter : ResultCallback2 {

    /** Reports [error] as a non-fatal error. */
    fun logError(error: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    /** Reports [message] (an error code or text) as a non-fatal error. */
    fun logMessage(message: String?) {
        logError(ReportedMessage(message ?: ""))
    }

    /** Reports a crash's stack trace. */
    fun reportMessage(stackTrace: String) {
        logMessage(stackTrace)
    }

    /** The crash report of [stackTrace]: the device and its Android version, then the trace. */
    fun buildFullReport(stackTrace: String): String =
        Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")\n" + stackTrace

    override fun onComplete() {
        // A call that ended well: nothing to report.
    }

    override fun onError(error: Throwable) {
        logError(error)
    }

    override fun onMessage(code: String, description: String) {
        logMessage("$code: $description")
    }

    /** A reported message, carried as an exception so that the crash reporter keeps it. */
    private class ReportedMessage(message: String) : Exception(message)
}
