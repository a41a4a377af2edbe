/*
 * Decorates an upstream flow of input states so that each state reaching a collector carries the
 * password show/hide labels.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PasswordVisibilityFlow(
    private val upstream: Flow<InputUiState>,
) : Flow<InputUiState> {
    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        // Every collect call starts its own upstream collection through a new wrapping collector.
        upstream.collect(PasswordVisibilityCollector<InputUiState>(collector))
    }
}
