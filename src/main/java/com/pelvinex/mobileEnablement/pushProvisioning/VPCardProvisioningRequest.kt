/*
 * Holds a wallet code, a wallet name and optional string-to-string extra details for a card
 * provisioning request.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPCardProvisioningRequest(
    val walletCode : ProvisionType,
    val walletName : String,
    val otherInfo : Map<String, String>? = null
)
