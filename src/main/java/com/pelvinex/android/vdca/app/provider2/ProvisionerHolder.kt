package com.pelvinex.android.vdca.app.provider2

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningRequestFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService

/**
 * Hands out the push provisioning service that reports to a given observer.
 */
object ProvisionerHolder {
    @JvmStatic
    fun getProvider(observer: ProvisioningObserver): ProvisioningService =
        ProvisioningRequestFactory.createRequest(observer)
}
