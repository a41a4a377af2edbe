package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.e

// Reports a single token to the observer.
internal class SendTokensCoroutine(
    private val token: VPToken,
    private val owner: ProvisioningController
) {
    fun execute() {
        owner.cbProvisioningObserver.a(
            owner.tokenListener,
            e(mutableListOf(token))
        )
    }
}
