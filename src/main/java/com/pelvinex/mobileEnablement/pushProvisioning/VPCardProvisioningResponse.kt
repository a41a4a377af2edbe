/*
 * Holds the list of VPToken values that make up a card provisioning response.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPCardProvisioningResponse(
    val tokens : List<VPToken>
)
