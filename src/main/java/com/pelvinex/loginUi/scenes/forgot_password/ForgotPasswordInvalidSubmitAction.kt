/*
 * Sends the text currently held in the input state to onForgotPasswordClicked;
 * ForgotPasswordInvalidSubmitGate hands it to checkValidation as the action.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotPasswordInvalidSubmitAction(
    private val viewModel: ForgotPasswordViewModel,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.onForgotPasswordClicked(valueState.value)
    }
}
