package com.pelvinex.loginUi.scenes.otp

import kotlin.jvm.internal.Lambda

internal class ResendOtpClickLambda(
    private val viewModel: LoginOtpViewModel
) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<Unit> {
    public override fun invoke() {
        viewModel.resendOtp()
    }
}
