package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError

/**
 * Test scenario in which the wallet does not confirm the card provisioning: a successful start of card
 * provisioning is answered with a WalletProvisioningInconclusive error.
 */
class WalletProvisioner(
    observer: ProvisioningObserver,
    type: ProvisionType = ProvisionType.VCEHPushProvision
) : ProvisioningScenario(observer, type) {

    override fun onInitSuccess(service: ProvisioningService, response: VPCardProvisioningResponse) {
        val error = ErrorCode.WalletProvisioningInconclusive
        ProvisionTypeNames.print("TestScenario: startCardProvisioning: replaced success ${ProvisionTypeNames.getProvisionName(provisionType)} with error ${error.code} ${error.description}")
        delegate.onInitError(service, VPError(error, error.code, error.description, ""))
    }
}
