package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.FlowCollector

class ErrorCollector {

    // Emits the first non-null error, or null when every flow is currently error-free.
    suspend fun runCollect(collector: FlowCollector<Throwable?>, errors: Array<Throwable?>) {
        collector.emit(errors.firstOrNull { it != null })
    }
}
