/*
 * Carries a single signedNonce string; as a data class it compares by that value.
 */
package com.pelvinex.mobileEnablement.cardonfile.model

data class VCFInitResponse(val signedNonce: String)
