// combineInternal is internal to kotlinx.coroutines and needs these suppressions to be referenced.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Emits true while any combined flow's latest value is false, otherwise false.
 */
internal class CombinedFlow2(private val flows: Array<Flow<Boolean>>) : Flow<Boolean> {

    /**
     * Nothing is emitted until every flow has emitted once; then [true, false] gives true and
     * [true, true] gives false.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = collector.combineInternal(
        flows,
        arrayFactory = BooleanArrayFactory(flows),
        transform = { CombineTransform.run { collectWith(it) } }
    )
}
