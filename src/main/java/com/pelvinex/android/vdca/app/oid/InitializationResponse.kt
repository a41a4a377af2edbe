/*
 * Carries one non-null field, a signed nonce, from an initialization response.
 */
package com.pelvinex.android.vdca.app.oid

data class InitializationResponse(
	val signedNonce: String
) {
	override fun toString(): String = "VisaOIDInitializationResponse(signedNonce=$signedNonce)"
}
