/*
 * Sends the text currently held in the input state to onForgotUsernameClicked;
 * ForgotUsernameInvalidSubmitGate hands it to checkValidation as the action.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotUsernameInvalidSubmitAction(
    private val viewModel: ForgotUsernameViewModel,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.onForgotUsernameClicked(valueState.value)
    }
}
