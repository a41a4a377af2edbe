package com.pelvinex.android.vdca.app.bus2

import com.pelvinex.android.vdca.app.coroutine2.ContextScope
import com.pelvinex.android.vdca.app.coroutine2.CoroutineErrorHandler
import com.pelvinex.android.vdca.app.coroutine2.WorkerDispatcher
import com.pelvinex.android.vdca.app.pagecache.ErrorCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs a block on the shared worker dispatcher; a failure inside it is reported to the given
 * callback's onError (through [CoroutineErrorHandler]), and one failed block does not cancel the others.
 */
object CoroutineLauncher {

    private val scope = ContextScope(SupervisorJob() + WorkerDispatcher.instance)

    fun launch(callback: ErrorCallback, block: suspend CoroutineScope.() -> Unit) {
        scope.launch(CoroutineErrorHandler(callback)) {
            block()
        }
    }
}
