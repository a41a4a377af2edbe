package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError

/**
 * Test scenario whose card provisioning fails: a successful start of card provisioning is answered with
 * a WalletProvisioningError instead. [logTag] names the scenario in the log.
 */
abstract class ScenarioBase(
    observer: ProvisioningObserver,
    type: ProvisionType = ProvisionType.GooglePayPushProvision
) : ProvisioningScenario(observer, type) {

    abstract val logTag: String

    override fun onInitSuccess(service: ProvisioningService, response: VPCardProvisioningResponse) {
        val error = ErrorCode.WalletProvisioningError
        ProvisionTypeNames.print("${logTag}startCardProvisioning: replaced success ${ProvisionTypeNames.getProvisionName(provisionType)} with error ${error.code} ${error.description}")
        delegate.onInitError(service, VPError(error, error.code, error.description, ""))
    }
}
