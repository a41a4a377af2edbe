/*
 * Builds a current-device VPToken from an optional token, filling any missing status with a
 * default, and reports it to the owner handler. When isSingle is set it goes to the listener
 * wrapped in a VPVerifyWalletResponse. Otherwise it goes to the delegate's onInitSuccess as a
 * VPCardProvisioningResponse list.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse as q

import kotlinx.coroutines.CoroutineScope

internal class ProvisionTokenLambda(
    private val isSingle: Boolean,
    private val owner: PushProvisioningHandler,
    private val token: VPToken?,
    private val pendingToken: VPToken?
) {

    suspend fun runOnScope(scope: CoroutineScope) {

        // In single mode, token status falls back to Unknown and provision status falls back to
        // AlreadyProvisionedAndSetAsDefault. With a null listener nothing is reported.
        if (isSingle) {
            owner.listener?.onResponse(
                owner,
                q(
                    VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        token?.tokenStatus ?: VPTokenStatus.Unknown,
                        token?.provisionStatus ?: VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
                        token?.reason
                    )
                )
            )
        } else {
            // In list mode both fallbacks are AlreadyProvisioned, so a null token gives an
            // AlreadyProvisioned entry with a null reason.
            val provisionedToken = VPToken(
                VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                token?.tokenStatus ?: VPTokenStatus.AlreadyProvisioned,
                token?.provisionStatus ?: VPProvisionStatus.AlreadyProvisioned,
                token?.reason
            )
            // The list holds the provisioned token first, then pendingToken only when it is
            // non-null, so it has one or two entries.
            val provisionedTokenList =
                if (pendingToken == null) mutableListOf<VPToken>(provisionedToken) else mutableListOf<VPToken>(
                    provisionedToken,
                    pendingToken
                )
            owner.delegate.onInitSuccess(
                owner,
                e(provisionedTokenList)
            )
        }
    }
}
