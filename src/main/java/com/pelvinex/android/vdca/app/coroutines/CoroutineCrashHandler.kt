/*
 * Handles uncaught coroutine exceptions. Cancellations and I/O errors are dropped without logging;
 * any other exception is logged with its stack trace and then reported either to the Listener or,
 * if that is null, to the ProvisioningObserver as a cancel of the given session. With neither
 * callback set, the handler throws IllegalArgumentException itself.
 */
package com.pelvinex.android.vdca.app.coroutines

import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning.Listener
import com.pelvinex.android.vdca.app.provisioning2.toVPError
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineCrashHandler(
        private val reporter: Listener? = null,
        private val eventSender: ProvisioningObserver? = null,
        private val session: ProvisioningService? = null

) : CoroutineExceptionHandler {
    override val key = CoroutineExceptionHandler.Key
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception is CancellationException || exception is IOException) {
            return
        }
        HttpLogger.log("SDK_CRASH_LOG -> ${exception.stackTraceToString()}")
        // A non-null reporter takes priority, and since also returns it, the observer branch is
        // skipped. The observer branch throws IllegalStateException when session is null.
        reporter?.also {
            it.onError(exception)
            // Both branches send the exception text and stack trace to AnalyticsLogger after
            // notifying their callback.
            AnalyticsLogger.dispatch(
                    arrayOf<Any?>(AnalyticsLogger, exception.toString(), exception.stackTraceToString()),
                    1922909660, -1922909659, System.identityHashCode(AnalyticsLogger))
        } ?: eventSender?.apply {
            (session ?: throw IllegalStateException(""))
                    .also {
                        onCancel(it, toVPError(exception))
                        AnalyticsLogger.dispatch(
                                arrayOf<Any?>(AnalyticsLogger, exception.toString(), exception.stackTraceToString()),
                                1922909660, -1922909659, System.identityHashCode(AnalyticsLogger))
                    }
        } ?: throw IllegalArgumentException("")
    }
}
