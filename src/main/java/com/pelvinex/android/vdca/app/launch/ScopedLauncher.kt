/*
 * Runs suspend blocks as fire-and-forget coroutines on a single scope and dispatcher held by this
 * object, attaching to each launch a context element built from the caller's listener; callers get
 * no Job back to join or cancel.
 */
package com.pelvinex.android.vdca.app.launch

import com.pelvinex.android.vdca.app.coroutine.ContextCoroutineScope
import com.pelvinex.android.vdca.app.coroutine.CrashLogExceptionHandler
import com.pelvinex.android.vdca.app.coroutine.ThreadPoolDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object ScopedLauncher {
    private val dispatcher: ThreadPoolDispatcher = ThreadPoolDispatcher.newInstance()

    // Supervisor scope so one failed launch does not cancel the others
    private val scope = ContextCoroutineScope(SupervisorJob() + dispatcher)

    fun launch(
        config: CallbackListener,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Built anew on each call, so every launched block carries the listener its own caller
        // passed.
        val exceptionHandler = CrashLogExceptionHandler(config)
        scope.launch(exceptionHandler) {
            block()
        }
    }
}
