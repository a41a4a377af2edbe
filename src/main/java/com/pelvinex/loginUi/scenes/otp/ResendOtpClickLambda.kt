/*
 * Exposes resending the code as a no-argument function that calls the view model's resendOtp.
 */
package com.pelvinex.loginUi.scenes.otp

import kotlin.jvm.internal.Lambda

internal class ResendOtpClickLambda(
    private val viewModel: LoginOtpViewModel
) : () -> Unit {
    public override fun invoke() {
        viewModel.resendOtp()
    }
}
