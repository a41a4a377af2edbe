/*
 * Passes a token's state to the host's state callback when run as a suspend function. An active
 * Google token state is sent as a current-device entry that keeps the token's statuses and reason.
 * Any other state, or a null token, is sent as a mapped payment-method-removed failure. It returns
 * Unit once a callback is notified and null when the host holds none.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse as q

import kotlinx.coroutines.CoroutineScope

internal class TokenStateNotifier(
    private val token: VPToken?,
    private val host: ProvisioningController
) : suspend (CoroutineScope) -> Unit? {

    override suspend fun invoke(scope: CoroutineScope): Unit? {
        val token = this.token
        if (token?.tokenStatus == VPTokenStatus.GoogleTokenStateActive) {
            // With no callback set, nothing is notified, and null signals that.
            val listener = host.stateCallback ?: return null
            listener.onDevice(
                q(VPToken(VPDeviceType.CurrentDevice, VPDeviceDetail(), token.tokenStatus, token.provisionStatus, token.reason))
            )
            return Unit
        }
        // Any other state means the payment method is no longer available.
        val error = ErrorMapper.mapApiFailure(c.PaymentMethodRemoved)
        val listener = host.stateCallback ?: return null
        listener.onDeviceFailure(error)
        return Unit
    }
}
