/*
 * Hands checkValidation the captured validity flag and a ValidOtpContinueLambda built from the
 * same view model and OTP state. The view model then decides whether continue runs.
 */
package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlin.jvm.internal.Lambda

internal class ValidOtpLambda(

    private val viewModel: LoginOtpViewModel,

    private val isValid: Boolean,

    private val otpState: InputUiState
) : () -> Unit {

    public override fun invoke() {
        viewModel.checkValidation(
            isValid,
            ValidOtpContinueLambda(
                viewModel = viewModel,
                otpState = otpState
            )
        )
    }
}
