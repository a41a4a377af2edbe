/*
 * Reports the result of provisioning init to the host's observer when run as a suspend function
 * with a coroutine scope. When a token is given, success is reported with a response that lists a
 * new current-device entry marked ready to provision, with the error type's description as its
 * reason, followed by the given token. Without a token, init failure is reported instead.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e

import kotlinx.coroutines.CoroutineScope

internal class TokenProvisionLambda(
    private val token: VPToken?,
    private val host: ProvisioningController,
    private val error: VPError
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Copying the property into a local lets the null check smart-cast it for use inside the
        // branch.
        val token = this.token
        if (token != null) {
            // The current device is reported as ready to provision next to the existing token.
            host.observer.onInitSuccess(
                host.presenter,
                e(
                    listOf(
                        VPToken(
                            VPDeviceType.CurrentDevice,
                            VPDeviceDetail(),
                            VPTokenStatus.ReadyToProvision,
                            VPProvisionStatus.ReadyToProvision,
                            error.type.description
                        ),
                        token
                    )
                )
            )
        } else {
            // With no token, the error given at construction goes to the observer unchanged.
            host.observer.onInitError(host.presenter, error)
        }
    }
}
