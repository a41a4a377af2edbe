/*
 * Wraps a downstream collector so that each input state it receives is given a protected-field
 * config with show and hide content descriptions before being passed on. ResetPasswordFlowMapper
 * creates one of these for each collection.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Adds the show/hide password hints to every emitted input state before passing it on.
 */
internal class ResetPasswordFlowCollector(private val unsafeFlow: FlowCollector<InputUiState>) :
    FlowCollector<InputUiState> {
    override suspend fun emit(value: InputUiState) {
        // The copy replaces any protectedFieldConfig already set on the incoming state, so an
        // upstream value for that field never reaches the downstream collector.
        unsafeFlow.emit(
            value.copy(
                protectedFieldConfig = ProtectedFieldConfig(contentDescriptionShowValue = StringValue(R.string.mep_signin_mep_si_password_show),
                    contentDescriptionHideValue = StringValue(R.string.mep_signin_mep_si_password_hide))
            )
        )
    }
}
