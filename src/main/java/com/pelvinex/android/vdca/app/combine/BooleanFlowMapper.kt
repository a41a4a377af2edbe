/*
 * Turns any upstream flow into a Boolean flow: collecting it wraps the collector so each upstream
 * element is forwarded as the owner's value check.
 */
package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowMapper(
    private val upstream: Flow<Any?>,
    private val owner: CardValidator,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ValidatingCollector(collector, owner))
    }
}
