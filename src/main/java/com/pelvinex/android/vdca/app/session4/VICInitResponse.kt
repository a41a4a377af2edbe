package com.pelvinex.android.vdca.app.session4

/**
 * Init response containing signed nonce.
 */
data class VICInitResponse(val signedNonce: String)
