/*
 * Deferred action that gives the view model's checkValidation its stored flag together with a
 * submit action for the same state.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class SubmitWhenInvalid(
    private val vmInvalid: ChangePasswordViewModel,
    private val validFlag: Boolean,
    private val stateInvalid: InputUiState,
) : Function0<Unit> {
    override fun invoke() {
        // A new SubmitNowAlt is built on each invoke.
        vmInvalid.checkValidation(validFlag, SubmitNowAlt(vmInvalid, stateInvalid))
    }
}
