/*
 * Wraps a non-nullable list of CardOwnerVerificationContact entries for OTP methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

data class OtpMethodsResponse(
    val cardOwnerVerificationContacts: List<CardOwnerVerificationContact>,
)
