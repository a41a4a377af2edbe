package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.e
import com.pelvinex.mobileEnablement.pushProvisioning.q

import kotlinx.coroutines.CoroutineScope

/**
 * Reports the current-device token either to the listener when isSingle is set or to the delegate
 * as a list. Null-token fallbacks differ by mode.
 */
internal class ProvisionTokenLambda(
    private val isSingle: Boolean,
    private val owner: PushProvisioningHandler,
    private val token: VPToken?,
    private val pendingToken: VPToken?
) {

    suspend fun runOnScope(scope: CoroutineScope) {

        // With no token, single mode reports Unknown status with
        // AlreadyProvisionedAndSetAsDefault. List mode uses AlreadyProvisioned for both.
        if (isSingle) {
            // A null listener means nothing is reported in single mode.
            owner.listener?.c(
                owner,
                q(
                    VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        token?.d() ?: VPTokenStatus.Unknown,
                        token?.e() ?: VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
                        token?.a()
                    )
                )
            )
        } else {
            val provisionedToken = VPToken(
                VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                token?.d() ?: VPTokenStatus.AlreadyProvisioned,
                token?.e() ?: VPProvisionStatus.AlreadyProvisioned,
                token?.a()
            )
            // The current-device token always comes first. pendingToken is added second only when
            // non-null, so the list has one or two entries.
            val provisionedTokenList =
                if (pendingToken == null) mutableListOf<VPToken>(provisionedToken) else mutableListOf<VPToken>(
                    provisionedToken,
                    pendingToken
                )
            owner.delegate.a(
                owner,
                e(provisionedTokenList)
            )
        }
    }
}
