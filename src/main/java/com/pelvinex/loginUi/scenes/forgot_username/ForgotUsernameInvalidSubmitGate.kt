/*
 * Calls the view model's checkValidation with the validity flag and a
 * ForgotUsernameInvalidSubmitAction. The flag is fixed when the gate is built, so it is not
 * re-read from the field at call time.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotUsernameInvalidSubmitGate(
    private val viewModel: ForgotUsernameViewModel,
    private val isValid: Boolean,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.checkValidation(isValid, ForgotUsernameInvalidSubmitAction(viewModel, valueState))
    }
}
