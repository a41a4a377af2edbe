package com.pelvinex.mobileEnablement.payinstorerepo.model

/** The SMS terms the issuer shows before an OTP is sent by text message. */
data class SMSTermsResponse(
    val content: Array<Content>?
)
