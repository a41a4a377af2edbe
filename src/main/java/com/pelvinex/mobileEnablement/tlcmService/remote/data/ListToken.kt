/*
 * One token entry with its requestor, reference id, type and status, all as required strings.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

data class ListToken(
    val tokenRequestorId: String,
    val tokenRequestorName: String,
    val tokenReferenceId: String,
    val tokenType: String,
    val tokenStatus: String
)
