package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class ToggleInputAction(
    private val _this: EnterOtpViewModel,
    private val isSelected: Boolean,
    private val input: InputUiState
) : () -> Unit {
    override fun invoke() {
        _this.onInCorrectCode()
    }

    private fun EnterOtpViewModel.onInCorrectCode() {
        return onCodeRequested(isSelected = isSelected, onUnselect = { onCodeChanged(input.value) })
    }
}
