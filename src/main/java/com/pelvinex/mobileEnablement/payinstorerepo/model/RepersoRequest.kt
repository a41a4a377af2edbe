/*
 * Pairs a fixed notification ID with a mutable flag that defaults to false.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class RepersoRequest (
    val vNotificationID: String,
    var fullReperso: Boolean = false
)
