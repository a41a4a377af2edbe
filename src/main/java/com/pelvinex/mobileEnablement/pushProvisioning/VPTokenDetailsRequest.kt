/*
 * Holds only the wallet code naming whose token details are requested.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPTokenDetailsRequest(
    val walletCode: ProvisionType
)
