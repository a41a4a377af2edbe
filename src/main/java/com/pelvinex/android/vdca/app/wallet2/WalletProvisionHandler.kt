package com.pelvinex.android.vdca.app.wallet2

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus

/**
 * Test scenario in which the card is already in the wallet of [provisionType]: the supported wallets
 * answer marks that wallet's tokens as already provisioned.
 */
class WalletProvisionHandler(
    observer: ProvisioningObserver,
    type: ProvisionType = ProvisionType.GooglePayPushProvision
) : ProvisioningScenario(observer, type) {

    override fun onProgress(service: ProvisioningService, response: VPSupportedWalletResponse) {
        val wallets = response.wallets.map { wallet ->
            if (wallet.code != provisionType) {
                wallet
            } else {
                wallet.copy(tokens = wallet.tokens.map {
                    it.copy(tokenStatus = VPTokenStatus.AlreadyProvisioned, provisionStatus = VPProvisionStatus.AlreadyProvisioned)
                })
            }
        }
        ProvisionTypeNames.print("TestScenario: getSupportedWallets: replaced ${ProvisionTypeNames.getProvisionName(provisionType)} with ${VPProvisionStatus.AlreadyProvisioned}")
        delegate.onProgress(service, VPSupportedWalletResponse(wallets))
    }
}
