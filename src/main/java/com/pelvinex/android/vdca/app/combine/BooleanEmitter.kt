package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits `true` to the collector unless [source] is a [StateHolder].
 */
internal class BooleanEmitter(private val source: ScreenCallbacks<*>) {
    suspend fun emitValue(collector: FlowCollector<Boolean>) {
        collector.emit(
            when (source) {
                is StateHolder<*> -> false
                else -> true
            },
        )
    }
}
