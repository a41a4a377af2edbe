/*
 * Holds a single signed nonce string as an init response.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPInitResponse (
    val signedNonce: String
)
