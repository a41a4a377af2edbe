package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedBooleanFlow(private val flows: Array<Flow<Boolean>>) : Flow<Boolean> {
    // Emits true whenever at least one of the flows' latest values is false.
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        combine(*flows) { args ->
            args.any { !it }
        }.collect(collector)
    }
}
