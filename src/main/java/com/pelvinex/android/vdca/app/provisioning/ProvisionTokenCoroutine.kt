/*
 * With a token present, execute sends the observer a success response and returns Unit. The
 * response list holds a new current-device entry, marked ready to provision and carrying the error
 * type's description, followed by the token. Without a token, nothing is sent and a
 * ReportErrorAction is returned for the caller to run.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e

// Reports the current device entry and the provisioned token, or returns an action
// that reports the error when there is no token.
internal class ProvisionTokenCoroutine(
    private val token: VPToken?,
    private val owner: ProvisioningController,
    private val error: VPError
) {
    /**
     * The Any return type lets one call yield either Unit or the deferred action, so callers have
     * to check which one they received.
     */
    fun execute(): Any {
        val provisionedToken = token
        if (provisionedToken != null) {
            owner.observer.onInitSuccess(
                owner.presenter,
                e(
                    listOf(
                        VPToken(
                            VPDeviceType.CurrentDevice,
                            VPDeviceDetail(),
                            VPTokenStatus.ReadyToProvision,
                            VPProvisionStatus.ReadyToProvision,
                            error.type.description
                        ),
                        provisionedToken
                    )
                )
            )
        } else {
            return ReportErrorAction(owner, error)
        }
        return Unit
    }
}
