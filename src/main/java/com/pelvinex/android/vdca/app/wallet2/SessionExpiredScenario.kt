package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.c
import com.pelvinex.mobileEnablement.pushProvisioning.h
import com.pelvinex.mobileEnablement.pushProvisioning.i
import com.pelvinex.mobileEnablement.pushProvisioning.p
import com.pelvinex.mobileEnablement.pushProvisioning.r

/**
 * Test scenario that answers getSupportedWallets with a SessionExpired error, whatever the real result was.
 */
class SessionExpiredScenario(observer: r, var provisionStatus : VPProvisionStatus = VPProvisionStatus.ReadyToProvision ) : ProvisioningScenario(observer) {
    var scenarioPrefix = "TestScenario: ${i.GetWalletsFailedWithSessionExpired}"
    override fun c(service: p, response: h) {
        ProvisionTypeNames.log("$scenarioPrefix getSupportedWallets: replaced success  with error SessionExpired ${c.SessionExpired.code} ${c.SessionExpired.description}")
        replaceWithSessionExpired(service)
    }

    override fun a(service: p, error: VPError) {
        ProvisionTypeNames.log("${scenarioPrefix}getSupportedWallets: replaced error  ${error.a()} ${error.e()} with error SessionExpired ${c.SessionExpired.code} ${c.SessionExpired.description}")
        replaceWithSessionExpired(service)
    }

    fun replaceWithSessionExpired(service: p) {
        val desiredError = c.SessionExpired
        delegate.a(
            service,
            VPError(desiredError, desiredError.code, desiredError.description, "")
        )

    }

}
