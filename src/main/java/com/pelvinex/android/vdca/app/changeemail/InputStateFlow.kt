/*
 * Exposes a flow of input states that mirrors its source, except that each emitted state arrives
 * with isEnabled set to true.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InputStateFlow(
    private val source: Flow<InputUiState>
) : Flow<InputUiState> {

    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        // Each collect call starts its own collection of the source.
        source.collect(InputStateCollector<InputUiState>(collector))
    }
}
