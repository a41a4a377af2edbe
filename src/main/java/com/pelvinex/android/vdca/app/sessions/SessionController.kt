/*
 * Receives model sources through `ResultHandler.deliver` and processes each one in its own
 * coroutine on a common-pool dispatcher. The processor for each item comes from the
 * `ServiceFactory`-built factory. `close` cancels the whole scope.
 */
package com.pelvinex.android.vdca.app.sessions

import com.pelvinex.android.vdca.app.coroutines2.CommonPoolDispatcher
import com.pelvinex.android.vdca.app.coroutines2.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.events.ResultHandler
import com.pelvinex.android.vdca.app.factory.ProcessorFactory
import com.pelvinex.android.vdca.app.service.ServiceFactory
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.Closeable

class SessionController : ResultHandler, Closeable {
    /**
     * `SupervisorJob` keeps one failing delivery from cancelling the others. `Main.immediate`
     * applies only where `launch` does not override the dispatcher.
     */
    private val scope = CoroutineScopeHolder(SupervisorJob() + Dispatchers.Main.immediate)
    private val dispatcher = CommonPoolDispatcher.create()
    private var resultFlow: ProcessorFactory<ModelSource<out ModelItem>> = ServiceFactory.create()

    /**
     * Creates a new processor for every delivered item, bound to this controller's scope.
     */
    override fun deliver(modelItem: ModelSource<out ModelItem>) {
        scope.launch(dispatcher) {
            val processor = resultFlow.createProcessor(scope, modelItem)
            processor.process(modelItem)
        }
    }

    /**
     * After cancellation, work still running is cancelled and any further `deliver` call launches
     * into a cancelled scope.
     */
    override fun close() {
        scope.coroutineContext.cancel()
    }
}
