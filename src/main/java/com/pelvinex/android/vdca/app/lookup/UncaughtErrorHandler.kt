package com.pelvinex.android.vdca.app.lookup

import android.os.Handler
import android.os.Looper
import com.pelvinex.android.vdca.app.startup3.StartupConfig
import com.pelvinex.android.vdca.app.crashproxy.UncaughtCrashHandler
import com.pelvinex.android.vdca.app.reporting.TextDecoderFactory
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionManager as a

/**
 * Subscription context specific crash handler, it will receive crash callback and
 * report the crash back to subscription error callback.
 */
class UncaughtErrorHandler : UncaughtCrashHandler<a>() {
    internal val errorHandler: VCFErrorHandler = VCFErrorHandler(SdkFacade.handler.traceId())

    override fun getTag(): String {
        return SubscriptionSdkCache.getCacheKey()
    }

    override fun install(context: a, defaultHandler: String) {
        if (StartupConfig.DEFAULT_FLAG) {
            super.install(context, defaultHandler)
        }
    }

    override fun onUncaught(context: a?, tag: String?, t: Thread, e: Throwable) {
        if (tag != null) {
            TextDecoderFactory.getReporter().reportError(e.toString(), e.stackTraceToString())
            val action =
                ErrorReportAction(
                    tag,
                    context,
                    this,
                    e
                ) // not guaranteed to be on main thread, ensure we only call SDK callback on main thread
            if (t == Looper.getMainLooper().thread) {
                action()
            } else {
                Handler(Looper.getMainLooper()).post { action() }
            }
        }
    }
}
