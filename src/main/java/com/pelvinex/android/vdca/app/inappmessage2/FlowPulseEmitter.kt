package com.pelvinex.android.vdca.app.inappmessage2

import kotlinx.coroutines.CoroutineScope

internal class FlowPulseEmitter {
    // Notifies subscribers of the shared signal flow
    suspend fun emitPulse(scope: CoroutineScope) {
        SignalFlowHolder.getSignalFlow().emit(true)
    }
}
