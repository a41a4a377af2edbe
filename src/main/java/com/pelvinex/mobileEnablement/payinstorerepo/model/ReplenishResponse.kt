/*
 * Pairs required encryption metadata with a TokenInfo; the constructor rejects null for both.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.cbp.external.common.TokenInfo

data class ReplenishResponse (
    var encryptionMetaData: String,
    var tokenInfo: TokenInfo
)
