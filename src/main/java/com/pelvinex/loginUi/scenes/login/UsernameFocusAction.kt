/*
 * Reacts to focus changes on the username field, clearing a still-masked prefilled username when
 * the field gains focus, then always forwarding the focus state to the field's own handler.
 */
package com.pelvinex.loginUi.scenes.login

import com.pelvinex.loginUi.usecases.PrefillUsername
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationOutput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlin.Pair

internal class UsernameFocusAction(
    private val prefilledUsername: PrefillUsername?,
    private val usernameField: Pair<ValidationInput<String>, ValidationOutput<String>>,
    private val model: LoginViewModel,
    private val usernameState: InputUiState,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        // Focusing a field that still shows the masked prefilled username clears it for fresh input
        if (prefilledUsername != null && focused && usernameField.second.value == prefilledUsername.masked) {
            model._usernameField.input.value = ValidationInput("", ValidationType.CHANGED)
            // Dropping the model's prefill alongside the emptied input means later reads of the
            // model's prefill find none.
            model._prefilledUsername.value = null
        }
        usernameState.onFocusChanged.invoke(focused)
    }
}
