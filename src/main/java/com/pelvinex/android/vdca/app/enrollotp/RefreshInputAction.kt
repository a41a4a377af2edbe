/*
 * Resends the code currently held in the view model's code input whenever it is invoked.
 */
package com.pelvinex.android.vdca.app.enrollotp

internal class RefreshInputAction(private val _this: EnterOtpViewModel) : () -> Unit {
    override fun invoke() {
        _this.onCorrectCode()
    }

    private fun EnterOtpViewModel.onCorrectCode() {
        return sendCode(codeInput.input.value.value)
    }
}
