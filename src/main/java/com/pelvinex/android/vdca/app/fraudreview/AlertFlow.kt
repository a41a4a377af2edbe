package com.pelvinex.android.vdca.app.fraudreview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper [Flow] that collects the parent [Flow] through an [AlertFlowCollector], which emits [Unit] downstream for
 * each collected value.
 *
 * @property upstream the original [Flow] to collect from.
 * @property viewModel the view model passed on to the [AlertFlowCollector].
 *
 * @constructor Creates an [AlertFlow] by wrapping the specified parent flow.
 */
class AlertFlow(private val upstream: Flow<Any>, private val viewModel: PurchaseDetailViewModel) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) = upstream.collect(AlertFlowCollector(collector, viewModel))
}
