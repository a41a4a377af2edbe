/*
 * Turns an optional token into one of two delegate calls: a successful init with a two-token
 * response, or, when the token is null, a failure carrying the given error.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus

/**
 * The error is used on both paths: its type description becomes the reason text of the built token
 * on success, and the whole error is the failure payload when token is null. owner must also be a
 * ProvisioningService, because it is cast to one.
 */
internal fun addTokensCoroutine(token: VPToken?, owner: PushProvisioningHandler, error:
VPError) = token?.let {
    // The response list always holds two entries: a newly built current-device token marked
    // ReadyToProvision first, then the caller's token.
    owner.delegate.onInitSuccess(
        owner as ProvisioningService, VPCardProvisioningResponse(
            listOf(
                VPToken(
                    VPDeviceType.CurrentDevice,
                    VPDeviceDetail(),
                    VPTokenStatus.ReadyToProvision,
                    VPProvisionStatus.ReadyToProvision,
                    error.type.description
                ),
                it
            )
        )
    )

} ?: ReportErrorAction(owner, error)()
