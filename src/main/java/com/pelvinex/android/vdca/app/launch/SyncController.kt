/*
 * Routes each callback request off the caller's thread: send starts a coroutine on a shared
 * thread-pool dispatcher, which passes the request to a router and returns before routing
 * finishes.
 */
package com.pelvinex.android.vdca.app.launch

import com.pelvinex.android.vdca.app.bridge.FraudAlertListener
import com.pelvinex.android.vdca.app.bridge.FraudAlertView
import com.pelvinex.android.vdca.app.coroutine.ContextCoroutineScope
import com.pelvinex.android.vdca.app.coroutine.CrashLogExceptionHandler
import com.pelvinex.android.vdca.app.coroutine.ThreadPoolDispatcher
import com.pelvinex.android.vdca.app.frauddispatch.DefaultRequestRouter
import com.pelvinex.android.vdca.app.frauddispatch.RequestRouter
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SyncController(
    private val source: FraudAlertView,
    private val listener: FraudAlertListener
) : CallbackSender {

    private val dispatcher = ThreadPoolDispatcher.instance

    /**
     * The SupervisorJob keeps one failed request from cancelling the scope or other requests still
     * running.
     */
    private val scope = ContextCoroutineScope(SupervisorJob() + dispatcher)

    private val delegate: RequestRouter = DefaultRequestRouter()

    override fun <T : CallbackListener> send(request: CallbackRequest<T>) {
        // Each launch gets a handler built from its own request's listener, so an exception from
        // routing goes to that handler.
        scope.launch(CrashLogExceptionHandler(request.listener)) {
            delegate.route(request)
        }
    }
}
