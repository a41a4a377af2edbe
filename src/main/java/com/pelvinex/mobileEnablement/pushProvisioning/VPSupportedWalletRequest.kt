/*
 * Holds an encoded payload string and an optional map of untyped extra details for a
 * supported-wallet request.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPSupportedWalletRequest(
    val encPayload: String,

    // OPTIONAL -> otherInfo
    val otherInfo : Map<String, Any>? = null
)
