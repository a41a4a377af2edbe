/*
 * Calls checkValidation with the validity flag fixed at construction and a
 * ForgotPasswordSubmitAction, leaving it to checkValidation what to do with the flag and the
 * action.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotPasswordValidSubmitAction(
    private val viewModel: ForgotPasswordViewModel,
    private val isValid: Boolean,
    private val valueState: InputUiState
) : () -> Unit {
    override fun invoke() {
        viewModel.checkValidation(isValid, ForgotPasswordSubmitAction(viewModel, valueState))
    }
}
