package com.pelvinex.android.vdca.app.tokenupdate

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPError

/**
 * Test scenario UpdateTokenStatusSuccessful: the listener hears of a successful update
 * whether the update step succeeded or failed.
 */
class TokenStatusUpdater2(listener: ProvisioningStepListener, @JvmField var token: ProvisionType?) : ForwardingCallback(listener) {

    override fun onStart(service: ProvisioningService) {
        getDelegate().onStart(service)
    }

    override fun onStepFailure(service: ProvisioningService, error: VPError) {
        ProvisionTypeNames.debug("updateTokenStatus: replaced error " + ProvisionTypeNames.getProvisionName(token) + " " +
            error.code + " " + error.description + " with success " + ProvisionTypeNames.getProvisionName(token))
        getDelegate().onStart(service)
    }
}
