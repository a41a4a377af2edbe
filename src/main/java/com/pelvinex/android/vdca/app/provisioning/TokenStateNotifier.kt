package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.q

import kotlinx.coroutines.CoroutineScope

internal class TokenStateNotifier(
    private val token: VPToken?,
    private val host: ProvisioningController
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        val token = this.token
        if (token?.d() == VPTokenStatus.GoogleTokenStateActive) {
            val listener = host.deviceListener ?: return null
            listener.onSuccess(
                q(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), token.d(), token.e(), token.a()))
            )
            return Unit
        }
        // Any other state means the payment method is no longer available.
        val error = ErrorMapper.createError(c.PaymentMethodRemoved)
        val listener = host.deviceListener ?: return null
        listener.onFailure(error)
        return Unit
    }
}
