/*
 * Maps a flow of URL strings to screen states lazily: each collect call wraps the downstream
 * collector and starts collecting the source.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SimWebViewMappedFlow(
    private val source: Flow<String>,
    private val viewModel: SimWebViewViewModel
) : Flow<SimWebViewContract.State> {
    override suspend fun collect(collector: FlowCollector<SimWebViewContract.State>) {
        source.collect(SimWebViewMappedCollector(collector, viewModel))
    }
}
