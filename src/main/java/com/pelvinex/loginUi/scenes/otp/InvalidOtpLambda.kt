/*
 * Passes the captured validity flag to checkValidation together with an InvalidOtpContinueLambda,
 * so the view model decides whether continue runs.
 */
package com.pelvinex.loginUi.scenes.otp

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import kotlin.jvm.internal.Lambda

internal class InvalidOtpLambda(
    private val viewModel: LoginOtpViewModel,
    private val isValid: Boolean,

    private val otpState: InputUiState) : () -> Unit {

    public override fun invoke() {
        viewModel.checkValidation(
            isValid,
            InvalidOtpContinueLambda(viewModel, otpState))}
}
