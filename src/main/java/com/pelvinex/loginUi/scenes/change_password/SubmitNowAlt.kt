/*
 * Deferred action used by SubmitWhenInvalid; invoking it passes its stored input state to
 * onChangePasswordClicked.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class SubmitNowAlt(
    private val vmAlt: ChangePasswordViewModel,
    private val stateAlt: InputUiState,
) : Function0<Unit> {
    override fun invoke() {
        vmAlt.onChangePasswordClicked(stateAlt)
    }
}
