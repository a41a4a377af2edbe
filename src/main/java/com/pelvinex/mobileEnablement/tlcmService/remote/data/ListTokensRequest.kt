/*
 * Request to list tokens: an encrypted payload plus token metadata, which is null when omitted.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

data class ListTokensRequest(
    val encPayload: String,
    val tokenMetaData: TokenMetaData? = null
)
