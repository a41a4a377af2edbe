/*
 * Holds the token status as a plain string rather than a VPTokenStatus value.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPTokenDetailsResponse(
    val tokenStatus : String
)
