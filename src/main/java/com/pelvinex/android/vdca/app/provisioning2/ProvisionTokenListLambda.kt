/*
 * Follows the same reporting flow as ProvisionTokenLambda, but builds one provisioned token before
 * branching and shares it between the listener and delegate paths. Its token status defaults to
 * AlreadyProvisioned and its provision status to AlreadyProvisionedAndSetAsDefault in both modes.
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

internal class ProvisionTokenListLambda(
    private val token: VPToken?,
    private val isSingle: Boolean,
    private val owner: PushProvisioningHandler,
    private val pendingToken: VPToken?
) {

    suspend fun runOnScope(scope: CoroutineScope) {

        val provisionedToken = VPToken(
            VPDeviceType.CurrentDevice,
            VPDeviceDetail(),
            token?.tokenStatus ?: VPTokenStatus.AlreadyProvisioned,
            token?.provisionStatus ?: VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
            token?.reason
        )

        // A null listener drops the single-mode response, and the delegate is not called instead.
        if (isSingle) {
            owner.listener?.onResponse(
                owner, q(provisionedToken)
            )
        } else {

            // pendingToken is appended after the provisioned token only when non-null, for example
            // giving [provisioned, pending].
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
