/*
 * Adapts a Boolean collector to a LoadingState2 collector, wrapping each emitted flag before
 * passing it on.
 */
package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.FlowCollector

class LoadingStateEmitter(
    private val downstream: FlowCollector<LoadingState2>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(LoadingState2(isLoading = value))
    }
}
