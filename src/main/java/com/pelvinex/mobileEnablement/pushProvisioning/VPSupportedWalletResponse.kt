/*
 * Holds the list of VPSupportedWallet entries for a supported-wallet response.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPSupportedWalletResponse(
    val wallets: List<VPSupportedWallet>
)
