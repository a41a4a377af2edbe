/*
 * Decorates a flow of input states so that collectors receive each value with password show/hide
 * descriptions attached.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ResetPasswordFlowMapper(private val thisUnsafeTransform: Flow<InputUiState>) :
    Flow<InputUiState> {
    override suspend fun collect(collector: FlowCollector<InputUiState>) {
        // Each collect starts a new collection of the wrapped flow, and nothing is cached between
        // collectors.
        thisUnsafeTransform.collect(ResetPasswordFlowCollector(collector))
    }
}
