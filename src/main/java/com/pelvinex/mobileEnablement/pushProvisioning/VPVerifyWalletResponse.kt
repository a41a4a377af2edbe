/*
 * Holds the VPToken result of a wallet verification as a value type.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPVerifyWalletResponse(
    val token: VPToken,
)
