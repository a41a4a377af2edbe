package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.TokenInfo

/** Token statuses of the cards asked about, one entry per card (PAN GUID). */
data class TokenStatusCheckPipsResponse(
    val allTokensDetails: List<TokenDetails>?
) {
    data class TokenDetails(
        val panGUID: String?,
        val vtsGetTokenStatusResponse: TokenStatusResponse
    )

    data class TokenStatusResponse(
        val tokenInfo: TokenInfo
    )
}
