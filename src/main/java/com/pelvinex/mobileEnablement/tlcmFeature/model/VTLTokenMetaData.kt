/*
 * Holds an optional wallet account id and last four token digits; both default to null.
 */
package com.pelvinex.mobileEnablement.tlcmFeature.model

data class VTLTokenMetaData(
    val clientWalletAccountId: String? = null,
    val tokenLast4: String? = null
)
