/*
 * Wraps the continue action as a no-argument function that forwards the captured OTP input state
 * to the view model's onContinueClicked.
 */
package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlin.jvm.internal.Lambda

internal class InvalidOtpContinueLambda(

    private val viewModel: LoginOtpViewModel,

    private val otpState: InputUiState
) : () -> Unit {

    public override fun invoke() {
        viewModel.onContinueClicked(otpState)
    }
}
