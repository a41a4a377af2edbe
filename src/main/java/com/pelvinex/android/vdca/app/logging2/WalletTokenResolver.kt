package com.pelvinex.android.vdca.app.logging2

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken

/**
 * Picks the token of a supported wallet that stands for this device.
 */
object WalletTokenResolver {
    @JvmStatic
    fun findToken(wallet: VPSupportedWallet): VPToken =
        wallet.tokens.firstOrNull { it.deviceType == VPDeviceType.CurrentDevice } ?: wallet.tokens.first()
}
