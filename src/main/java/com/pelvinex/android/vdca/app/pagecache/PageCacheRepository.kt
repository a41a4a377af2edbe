/*
 * Hands each posted request to a RequestHandlerImpl built from the gateway, running it in a
 * coroutine on the shared worker dispatcher. Each request gets its own CoroutineErrorHandler.
 */
package com.pelvinex.android.vdca.app.pagecache

import com.pelvinex.android.vdca.app.bus2.RequestBus
import com.pelvinex.android.vdca.app.coroutine2.ContextScope
import com.pelvinex.android.vdca.app.coroutine2.CoroutineErrorHandler
import com.pelvinex.android.vdca.app.coroutine2.WorkerDispatcher
import com.pelvinex.android.vdca.app.gateway.ApiGateway
import com.pelvinex.android.vdca.app.handler2.RequestHandler
import com.pelvinex.android.vdca.app.handler2.RequestHandlerImpl
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PageCacheRepository(
    private val source: ResponseListener,
    private val config: Dispatcher,
    apiGateway: ApiGateway?
) : RequestBus {

    private val dispatcher = WorkerDispatcher.instance
    /**
     * The SupervisorJob keeps one failed request from cancelling the scope or the other requests
     * still running.
     */
    private val scope = ContextScope(SupervisorJob() + dispatcher)
    private val cache = RequestHandlerImpl(apiGateway)

    private val cacheHandler: RequestHandler
        get() = cache

    override fun <T : ErrorCallback> post(request: Request2<T>) {
        val handler = CoroutineErrorHandler(request.request)

        // Returns at once; the request is handled later on the worker dispatcher, with uncaught
        // errors going to this request's handler.
        scope.launch(handler) {
            cacheHandler.handle(request)
        }
    }

}
