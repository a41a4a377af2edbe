// combineInternal is published but internal to kotlinx.coroutines.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Merges several error flows into one that reports the error from the earliest flow in array order
 * whose latest value is non-null.
 */
class CombinedErrorFlow(private val flows: Array<Flow<Throwable?>>) : Flow<Throwable?> {

    /**
     * As with combine, each emission from any flow passes every flow's latest value to
     * ErrorCollector, and nothing is emitted until each flow has emitted once.
     */
    override suspend fun collect(collector: FlowCollector<Throwable?>) = collector.combineInternal(
        flows = flows,
        arrayFactory = { arrayOfNulls<Throwable?>(flows.size) },
        transform = { errors -> ErrorCollector().runCollect(this, errors) },
    )
}
