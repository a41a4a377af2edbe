/*
 * Carries an API error's HTTP status, message, optional reason, correlation and request ids, and
 * ErrorMessage entries.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

import java.io.Serializable

data class APIErrorDetail(

    val httpStatus: String,
    val message: String,
    val reason: String?,
    val correlationId: String,
    val requestId: String,
    val errorMessages: List<ErrorMessage>?
) : Serializable
