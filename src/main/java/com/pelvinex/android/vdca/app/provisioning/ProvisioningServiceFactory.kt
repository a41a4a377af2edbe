package com.pelvinex.android.vdca.app.provisioning

import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningRequestFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse

/**
 * Makes the provisioning service for token lifecycle calls (token details, token status update).
 * Those calls report through their own listeners, so the service's provisioning observer is not used.
 */
object ProvisioningServiceFactory {

    fun create(): ProvisioningService = ProvisioningRequestFactory.createRequest(object : ProvisioningObserver {
        override fun onSuccess(service: ProvisioningService, response: VPInitResponse) {}
        override fun onFailure(service: ProvisioningService, error: VPError) {}
        override fun onProgress(service: ProvisioningService, supportedWalletResponse: VPSupportedWalletResponse) {}
        override fun onCancel(service: ProvisioningService, error: VPError) {}
        override fun onInitSuccess(service: ProvisioningService, cardProvisioningResponse: VPCardProvisioningResponse) {}
        override fun onInitError(service: ProvisioningService, error: VPError) {}
    })
}
