/*
 * Holds a user's first and last name with optional email and phone.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

data class VDCUserProfile(
    val firstName: String,
    val lastName: String,
    val emailAddress: String?,
    val phoneNumber: String?
)
