package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits `true` to the collector unless [source] is a [State].
 */
internal class BooleanEmitter(private val source: Source<*>) {
    suspend fun emitValue(collector: FlowCollector<Boolean>) {
        collector.emit(
            when (source) {
                is State<*> -> false
                else -> true
            },
        )
    }
}
