/*
 * Calls checkValidation with the validity flag fixed at construction and a
 * ForgotUsernameSubmitAction, leaving it to checkValidation what to do with the flag and the
 * action.
 */
package com.pelvinex.loginUi.scenes.forgot_username

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotUsernameValidSubmitAction(
    private val viewModel: ForgotUsernameViewModel,
    private val isValid: Boolean,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.checkValidation(isValid, ForgotUsernameSubmitAction(viewModel, valueState))
    }
}
