package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.viewmodel

import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsRequest
import com.google.android.gms.tapandpay.issuer.GeneratePaymentCredentialsResponse
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CoroutineScope

// Coroutine body that generates payment credentials for the request, handing over the future.
internal fun HeadlessViewModel.generate(
    request: GeneratePaymentCredentialsRequest,
    future: SettableFuture<GeneratePaymentCredentialsResponse>): suspend CoroutineScope.() -> Unit = {
    generateCredentials(request, future)
}
