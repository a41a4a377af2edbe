/*
 * Implements StepUpHandler by running each subscribed state in its own coroutine. The coroutine
 * first configures VtdServices from SdkFacade's handler, then maps the state through a
 * RequestMapper and handles the result. All coroutines share one scope, and close cancels that
 * scope's context.
 */
package com.pelvinex.android.vdca.app.handler

import com.pelvinex.android.vdca.app.dispatch.CommonPoolDispatcher
import com.pelvinex.android.vdca.app.dispatch.ContextScope as HandlerScope
import com.pelvinex.android.vdca.app.mapping.RequestMapper
import com.pelvinex.android.vdca.app.mapping.RequestServiceFactory
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.sync.StepUpHandler
import com.pelvinex.android.vdca.app.sync.Syncable
import com.pelvinex.android.vdca.app.sync.SyncItem
import com.pelvinex.android.vdca.app.vtd.VtdServices
import java.io.Closeable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CoroutineStateHandler : StepUpHandler, Closeable {
    /**
     * SupervisorJob keeps one failing subscription from cancelling the scope and its sibling
     * coroutines.
     */
    private val scope = HandlerScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val dispatcher = CommonPoolDispatcher.create()
    private var stateFlow: RequestMapper<Syncable<out SyncItem>> = RequestServiceFactory.create()

    override fun subscribe(state: Syncable<out SyncItem>) {
        // The context from CommonPoolDispatcher is combined over the scope's context for this
        // coroutine only.
        scope.launch(dispatcher) {
            SdkFacade.handler.run {
                VtdServices.setup(createPaymentConfig(false), accountRepository)
            }
            // This runs after the setup above in the same coroutine, so configuration completes
            // before the state is mapped.
            stateFlow.map(scope, state).handle(state)
        }
    }

    override fun close() {
        scope.coroutineContext.cancel()
    }
}
