/*
 * Holds a selection flag and an input state captured at construction; when invoked while
 * unselected, it writes that state's text back into the view model's code input as a CHANGED
 * value.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState

internal class ToggleInputAction(
    private val _this: EnterOtpViewModel,
    private val isSelected: Boolean,
    private val input: InputUiState
) : () -> Unit {
    override fun invoke() {
        _this.onInCorrectCode()
    }

    /**
     * When isSelected is true this does nothing, and both values stay as they were at
     * construction.
     */
    private fun EnterOtpViewModel.onInCorrectCode() {
        // Unselecting puts the shown text back into the code input.
        if (!isSelected) codeInput.input.tryEmit(ValidationInput(value = input.value, type = ValidationType.CHANGED))
    }
}
