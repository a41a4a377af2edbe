/*
 * Clears the view model's code input by emitting an empty value marked CHANGED, packaged as a
 * no-argument function the view model can invoke.
 */
package com.pelvinex.android.vdca.app.enrollotp

import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType

internal class ClearInputAction(private val _this: EnterOtpViewModel) : () -> Unit {
    override fun invoke() {
        _this.onClearCodeInput()
    }

    private fun EnterOtpViewModel.onClearCodeInput() {
        codeInput.input.tryEmit(value = ValidationInput(value = "", type = ValidationType.CHANGED))
    }
}
