/*
 * Wraps a downstream collector and forwards each value, cast to InputUiState, as a copy with
 * isContentErrorDisplayed forced to true.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.FlowCollector

class InputStateCollector<T>(private val collector: FlowCollector<InputUiState>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not an InputUiState makes this cast throw ClassCastException.
        val it = value as InputUiState
        return collector.emit(
                it.copy(
                        isContentErrorDisplayed = true))
    }
}
