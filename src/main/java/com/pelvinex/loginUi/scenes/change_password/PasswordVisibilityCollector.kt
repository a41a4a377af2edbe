/*
 * Wraps a downstream collector of input states. Each value it receives is cast to InputUiState,
 * given a ProtectedFieldConfig holding the password show and hide labels, and passed on.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.FlowCollector

class PasswordVisibilityCollector<T>(
    private val collector: FlowCollector<InputUiState>,
) : FlowCollector<Any?> {
    // Attaches the show/hide labels of the protected password field to every emitted state
    override suspend fun emit(value: Any?) {
        // Any value that is not an InputUiState makes this cast throw ClassCastException, which
        // ends the collection.
        val obj = value as InputUiState

        val show = StringValue(R.string.mep_signin_mep_si_password_show)
        val hide = StringValue(R.string.mep_signin_mep_si_password_hide)

        // copy keeps every other field of the incoming state unchanged.
        val updated = obj.copy(
            protectedFieldConfig = ProtectedFieldConfig(
                show,
                hide
            )
        )

        collector.emit(updated)
    }
}
