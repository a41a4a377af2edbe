/*
 * A click handler that routes the plain reset action through the view model's validation check
 * instead of resetting directly.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class ValidatedResetPasswordClickAction(val model: ResetPasswordViewModel,
                                                 val isValid: Boolean,
                                                 val valueState: InputUiState) : () -> Unit {
    override fun invoke() {
        // isValid is fixed when the handler is built, not read when the click happens.
        model.checkValidation(isValid,
            ResetPasswordClickAction(model, valueState))
    }
}
