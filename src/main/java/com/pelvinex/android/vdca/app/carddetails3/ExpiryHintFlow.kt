/*
 * Wraps an upstream flow of InputUiState so that each collection runs through ExpiryHintCollector,
 * which adds the expiry hint to states that have no error.
 */
package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that adds expiry hint messages.
 */
internal class ExpiryHintFlow(
    private val upstream: Flow<InputUiState>
) : Flow<InputUiState> {
    /**
     * The upstream is collected only when this flow is collected, with a new wrapping collector
     * made for each call.
     */
    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        upstream.collect(
            ExpiryHintCollector(collector)
        )
    }
}
