/*
 * Carries a single string payload, encPayload, for a user profile request.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

data class VDCUserProfileRequest(
    val encPayload: String
)
