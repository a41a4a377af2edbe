/*
 * Immutable request whose three string values are all required at construction.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class OTPRequest(
    val otpValue: String,
    val date: String,
    val vProvisionedTokenID: String
)
