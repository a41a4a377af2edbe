/*
 * Wraps one signed nonce string with value equality; equals, hashCode and toString all derive
 * solely from signedNonce.
 */
package com.pelvinex.mobileEnablement.displayCardFeatureui

class VDCInitResponse(val signedNonce: String) {
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is VDCInitResponse -> false
            signedNonce != other.signedNonce -> false
            else -> true
        }

    override fun hashCode() = signedNonce.hashCode()

    override fun toString() = "VDCInitResponse(signedNonce=$signedNonce)"
}
