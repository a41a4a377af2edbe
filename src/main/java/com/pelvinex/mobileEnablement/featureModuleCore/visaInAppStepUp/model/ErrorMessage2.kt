/*
 * One serializable error entry: an optional message and its location.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

import java.io.Serializable

data class ErrorMessage(

    val message: String?,
    val location: String

) : Serializable
