package com.pelvinex.mobileEnablement.payinstorerepo.model

/**
 * Both properties are non-null, so construction must supply each of them.
 */
data class ReplenishResponse (
    var encryptionMetaData: String,
    var tokenInfo: TokenInfo
)
