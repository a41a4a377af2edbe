/*
 * Sits between a source flow and a downstream collector. Each value it receives is treated as an
 * input state and given password visibility labels, then emitted downstream.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue

import kotlinx.coroutines.flow.FlowCollector

class PasswordToggleCollector<T>(private val unsafeFlow: FlowCollector<InputUiState>) :
    FlowCollector<T> {
    // Adds the show/hide labels for the password field before passing the state on
    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if any emitted value is not an InputUiState, whatever
        // T is.
        val state = value as InputUiState
        val show = StringValue(R.string.mep_signin_mep_si_password_show)
        val hide = StringValue(R.string.mep_signin_mep_si_password_hide)
        // copy keeps the rest of the state and replaces only the protected field config.
        unsafeFlow.emit(state.copy(protectedFieldConfig = ProtectedFieldConfig(show, hide)))
    }

}
