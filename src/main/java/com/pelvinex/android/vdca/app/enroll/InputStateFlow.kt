package com.pelvinex.android.vdca.app.enroll

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes every value of the source flow on through a ProtectedFieldCollector.
class InputStateFlow(private val source: Flow<InputUiState>, private val owner: EnrollViewModel) : Flow<InputUiState> {
    /**
     * Each collect call wraps its downstream collector in a new ProtectedFieldCollector, so
     * collectors never share one.
     */
    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        source.collect(ProtectedFieldCollector(collector, owner))
    }
}
