/*
 * Calls the view model's checkValidation with the validity flag and a
 * ForgotPasswordInvalidSubmitAction. The flag is fixed when the gate is built, so it is not
 * re-read from the field at call time.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotPasswordInvalidSubmitGate(
    private val viewModel: ForgotPasswordViewModel,
    private val isValid: Boolean,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.checkValidation(isValid, ForgotPasswordInvalidSubmitAction(viewModel, valueState))
    }
}
