/*
 * Wraps a reset-password click as a no-argument function that passes the captured input state to
 * the view model.
 */
package com.pelvinex.loginUi.scenes.reset_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class ResetPasswordClickAction(val model: ResetPasswordViewModel,
                                        val valueState: InputUiState) : () -> Unit {
    override fun invoke() {
        model.onResetPasswordClicked(valueState)
    }
}
