package com.pelvinex.loginUi.scenes.login

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A "cold" Flow that transforms emitted InputUiState by:
 * - adding protected field configuration to support toggling showing the password
 */
class PasswordToggleFlow(
    private val source: Flow<InputUiState>,
) : Flow<InputUiState> {

    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        PasswordToggleCollector<InputUiState>(
            collector
        ).apply {
            source.collect(
                this@apply
            )
        }
    }
}
