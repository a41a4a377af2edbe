/*
 * Optional wallet account id and last four token digits, with the same fields as VTLTokenMetaData.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

data class TokenMetaData(
    val clientWalletAccountId: String? = null,
    val tokenLast4: String? = null
)
