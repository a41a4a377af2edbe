/*
 * Sends the current text of the input state to onForgotUsernameClicked;
 * ForgotUsernameValidSubmitAction hands it to checkValidation as the action.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotUsernameSubmitAction(
    private val viewModel: ForgotUsernameViewModel,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.onForgotUsernameClicked(valueState.value)
    }
}
