package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.FlowCollector

internal object CombineTransform {

    // Emits true as soon as at least one of the combined values is false.
    suspend fun FlowCollector<Boolean>.collectWith(values: Array<Boolean>) {
        emit(values.any { !it })
    }
}
