/*
 * Wraps a downstream collector and sets every input state it receives to enabled before passing it
 * on, keeping all other fields.
 */
package com.pelvinex.android.vdca.app.changeemail

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.FlowCollector

class InputStateCollector<T : Any>(
    private val collector: FlowCollector<InputUiState>
) : FlowCollector<InputUiState> {

    override suspend fun emit(value: InputUiState) {
        val state = value.copy(
            isEnabled = true
        )
        collector.emit(state)
    }
}
