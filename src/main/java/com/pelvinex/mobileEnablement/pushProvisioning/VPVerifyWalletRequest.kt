/*
 * Pairs an Android Context with the wallet ProvisionType to verify.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.content.Context

data class VPVerifyWalletRequest(
    val context: Context,
    val walletCode: ProvisionType,
)
