/*
 * Sends a token's status to the owner's listener. An active token is reported as a verify-wallet
 * response, and any other status, or a null token, is reported as a payment-method-removed error.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse

internal fun notifyTokenStatusCoroutine(token: VPToken?, owner: PushProvisioningHandler) {
    var error: VPError

    // A null token makes token?.tokenStatus null, which matches no named branch and ends in else,
    // so token!! below cannot throw.
    when (token?.tokenStatus) {
        VPTokenStatus.GoogleTokenStateActive -> {
            // listener is nullable, so nothing is delivered when none is attached. The response
            // wraps a new current-device token that copies status, provision status and reason
            // from the given one.
            owner.listener?.onResponse(
                owner as ProvisioningService,
                VPVerifyWalletResponse(
                    VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        token!!.tokenStatus,
                        token.provisionStatus,
                        token.reason
                    )
                )
            )
        }

        else -> {
            // The error code is fixed whatever the non-active status actually was.
            error = ErrorMapper.mapApiFailure(ErrorCode.PaymentMethodRemoved)
            owner.listener?.onError(owner as ProvisioningService, error)
        }
    }
}
