/*
 * Serializable entry of APIErrorDetail.errorMessages; message may be null, location may not.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

import java.io.Serializable

data class ErrorMessage(
    val message: String?,
    val location: String
): Serializable
