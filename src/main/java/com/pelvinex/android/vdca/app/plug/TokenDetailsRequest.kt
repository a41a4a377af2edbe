/*
 * Pairs the encPayload string with an optional TokenMetaData2 and compares requests by value,
 * where a null tokenMetaData equals only another null.
 */
package com.pelvinex.android.vdca.app.plug

class TokenDetailsRequest(
        private val encPayload: String,
        private val tokenMetaData: TokenMetaData2?
) {
    fun getEncPayload(): String {
        return encPayload
    }

    fun getTokenMetaData(): TokenMetaData2? {
        return tokenMetaData
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenDetailsRequest) return false

        if (encPayload != other.encPayload) return false
        if (tokenMetaData != other.tokenMetaData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = encPayload.hashCode()
        // A null tokenMetaData adds 0, so a request without metadata hashes to 31 times the
        // encPayload hash.
        result = 31 * result + (tokenMetaData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TLCMPlugTokenDetailsRequest(encPayload=$encPayload, tokenMetaData=$tokenMetaData)"
    }

}
