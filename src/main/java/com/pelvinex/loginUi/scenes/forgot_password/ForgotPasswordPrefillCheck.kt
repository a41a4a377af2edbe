/*
 * Empties the input when the callback gets true while the field still holds exactly the masked
 * prefill from the screen arguments.
 */
package com.pelvinex.loginUi.scenes.forgot_password

import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

class ForgotPasswordPrefillCheck(
    private val viewModel: ForgotPasswordViewModel,
    private val valueState: InputUiState
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // With no masked prefill in the args nothing happens, whatever the flag.
        if(viewModel.args.prefillMasked != null){
            if(it && valueState.value == viewModel.args.prefillMasked){
                // The input is set to an empty string marked CHANGED. For example, a field still
                // showing prefillMasked is cleared, while an edited value is kept.
                viewModel.valueField.input.value = ValidationInput("", ValidationType.CHANGED)
            }
        }
    }
}
