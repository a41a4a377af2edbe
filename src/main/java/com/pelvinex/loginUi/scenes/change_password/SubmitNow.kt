/*
 * Deferred action holding a view model and an input state; invoking it calls
 * onChangePasswordClicked with that state.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class SubmitNow(
    private val vm: ChangePasswordViewModel,
    private val state: InputUiState,
) : Function0<Unit> {
    override fun invoke() {
        vm.onChangePasswordClicked(state)
    }
}
