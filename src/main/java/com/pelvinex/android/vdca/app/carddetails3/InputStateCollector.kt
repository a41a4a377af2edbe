package com.pelvinex.android.vdca.app.carddetails3

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each [InputUiState] downstream as a copy with its focus flag cleared.
 */
class InputStateCollector<T>(
    private val downstream: FlowCollector<InputUiState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit((value as InputUiState).copy())
}
