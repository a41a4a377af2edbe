/*
 * Holds two optional strings, clientWalletAccountId and tokenLast4, both defaulting to null, so
 * either can be left out when constructing, and compares instances by value.
 */
package com.pelvinex.android.vdca.app.plug

class TokenMetaData2(

        private val clientWalletAccountId: String? = null,
        private val tokenLast4: String? = null
) {

    fun getClientWalletAccountId(): String? {
        return clientWalletAccountId
    }

    fun getTokenLast4(): String? {
        return tokenLast4
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenMetaData2) return false

        if (clientWalletAccountId != other.clientWalletAccountId) return false
        if (tokenLast4 != other.tokenLast4) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0: with both null the hash is 0, and with only tokenLast4 set it
        // equals that string's own hash.
        var result = clientWalletAccountId?.hashCode() ?: 0
        result = 31 * result + (tokenLast4?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TLCMPlugTokenMetaData(clientWalletAccountId=$clientWalletAccountId, tokenLast4=$tokenLast4)"
    }

}
