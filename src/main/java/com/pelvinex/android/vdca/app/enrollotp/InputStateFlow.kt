/*
 * Wraps an upstream flow of input states so that every state reaching a collector has
 * isContentErrorDisplayed set to true; each collect call subscribes upstream anew through a fresh
 * InputStateCollector.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InputStateFlow(private val upstream: Flow<InputUiState>) : Flow<InputUiState> {
    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        val inputStateCollector = InputStateCollector<InputUiState>(collector)
        return upstream.collect(inputStateCollector)
    }
}
