/*
 * Holds four keys as one value: one each for payload, field and identity confidentiality and one
 * for authenticity. equals returns true for the same instance, and otherwise compares the four
 * array fields pairwise with ==. hashCode folds the content hash of each array in field order
 * using the multiplier 31, and toString prints every array through Arrays.toString.
 */
package com.pelvinex.android.vdca.app.crypto8

import java.util.Arrays

class DerivedSessionKey(
    val payloadConfidentialityKey: ByteArray,
    val fieldConfidentialityKey: ByteArray,
    val authenticityKey: ByteArray,
    val identityConfidentialityKey: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DerivedSessionKey) {
            return false
        }
        return payloadConfidentialityKey == other.payloadConfidentialityKey && fieldConfidentialityKey == other.fieldConfidentialityKey && authenticityKey == other.authenticityKey && identityConfidentialityKey == other.identityConfidentialityKey
    }

    override fun hashCode(): Int {
        return ((Arrays.hashCode(payloadConfidentialityKey) * 31 + Arrays.hashCode(fieldConfidentialityKey)) * 31 + Arrays.hashCode(authenticityKey)) * 31 + Arrays.hashCode(identityConfidentialityKey)
    }

    override fun toString(): String {
        return "DerivedSessionKey(payloadConfidentialityKey=${Arrays.toString(payloadConfidentialityKey)}, fieldConfidentialityKey=${Arrays.toString(fieldConfidentialityKey)}, authenticityKey=${Arrays.toString(authenticityKey)}, identityConfidentialityKey=${Arrays.toString(identityConfidentialityKey)})"
    }
}
