/*
 * Serializable error record; reason, the errorMessages list and each of its entries may be null.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

import java.io.Serializable

data class APIErrorDetail(
    val httpStatus: String,
    val message: String,
    val reason: String?,
    val correlationId: String,
    val requestId: String,
    val errorMessages: List<ErrorMessage?>?
):Serializable{

}
