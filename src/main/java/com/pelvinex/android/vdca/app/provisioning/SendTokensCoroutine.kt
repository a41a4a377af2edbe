/*
 * Sends the observer a success response whose list holds only the given token, together with the
 * owner's presenter. The token is non-null, so there is no error branch here.
 */
package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse as e

// Reports a single token to the observer.
internal class SendTokensCoroutine(
    private val token: VPToken,
    private val owner: ProvisioningController
) {
    fun execute() {
        owner.observer.onInitSuccess(
            owner.presenter,
            e(mutableListOf(token))
        )
    }
}
