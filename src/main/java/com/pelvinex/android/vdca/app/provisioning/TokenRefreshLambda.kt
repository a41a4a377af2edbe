package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.binding.PushStatusBinding

import kotlinx.coroutines.CoroutineScope

internal class TokenRefreshLambda<T : Listener>(
    private val walletEvent: Request2<T>,
    private val host: ProvisioningController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val walletEvent = this.walletEvent
        // A push status event also updates the status kept by the host before it is dispatched.
        if (walletEvent is PushStatusBinding) {
            host.stateCallback = walletEvent.status
        }
        host.requestDispatcher().dispatch(walletEvent)
    }
}
