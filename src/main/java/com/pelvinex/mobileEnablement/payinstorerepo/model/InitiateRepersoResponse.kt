/*
 * As a data class, equals, hashCode and copy use both nullable ids.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class InitiateRepersoResponse(
    val vNotificationID: String?,
    val deviceID: String?
)
