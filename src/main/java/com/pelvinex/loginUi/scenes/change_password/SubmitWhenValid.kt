/*
 * Deferred action that, when invoked, hands its stored flag and a SubmitNow for the same view
 * model and state to checkValidation.
 */
package com.pelvinex.loginUi.scenes.change_password

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class SubmitWhenValid(
    private val vm: ChangePasswordViewModel,
    private val valid: Boolean,
    private val state: InputUiState,
) : Function0<Unit> {
    override fun invoke() {
        vm.checkValidation(valid, SubmitNow(vm, state))
    }
}
