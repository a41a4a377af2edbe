/*
 * Runs suspend blocks fire-and-forget on one shared scope, adding a per-call context element built
 * from the caller's listener to each launch.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.coroutines.CommonPoolDispatcher
import com.pelvinex.android.vdca.app.coroutines.CoroutineCrashHandler
import com.pelvinex.android.vdca.app.coroutines.CoroutineScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

public object CoroutineLauncher {

    private val dispatcher = CommonPoolDispatcher.createInstance()

    /**
     * The SupervisorJob keeps one failing block from cancelling other launched blocks.
     */
    private val scope = CoroutineScopeHolder(SupervisorJob() + dispatcher)

    fun launch(
        listener: Listener,
        block: suspend CoroutineScope.() -> Unit
    ) {
        scope.launch(CoroutineCrashHandler(listener)) {
            block()
        }
    }
}
