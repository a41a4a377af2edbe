package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a flow of [InputUiState] so that every state is passed through [InputStateCollector]
 * before it reaches the collector.
 */
class InputStateFlow(private val upstream: Flow<InputUiState>) : Flow<InputUiState> {

    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        upstream.collect(InputStateCollector(collector))
    }
}
