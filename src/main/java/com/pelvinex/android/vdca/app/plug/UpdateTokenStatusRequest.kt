/*
 * Bundles the requestor and reference ids of one token, integer operation type and reason codes,
 * and the encPayload string into an immutable request. Each field has a getter, and equals and
 * hashCode compare all five by value.
 */
package com.pelvinex.android.vdca.app.plug

class UpdateTokenStatusRequest(

        private val tokenRequestorId: String,

        private val tokenReferenceId: String,

        private val operationType: Int,

        private val operationReason: Int,

        private val encPayload: String

) {

    fun getTokenRequestorId(): String {
        return tokenRequestorId
    }

    fun getTokenReferenceId(): String {
        return tokenReferenceId
    }

    /**
     * Returned exactly as given; nothing in this class checks the code against a range or a known
     * set.
     */
    fun getOperationType(): Int {
        return operationType
    }

    fun getOperationReason(): Int {
        return operationReason
    }

    fun getEncPayload(): String {
        return encPayload
    }

    /**
     * Both integer codes take part in equality, so requests that differ only in operationReason
     * are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateTokenStatusRequest) return false

        if (tokenRequestorId != other.tokenRequestorId) return false
        if (tokenReferenceId != other.tokenReferenceId) return false
        if (operationType != other.operationType) return false
        if (operationReason != other.operationReason) return false
        if (encPayload != other.encPayload) return false

        return true
    }

    /**
     * An Int hashes to its own value, so for example operationType 2 adds 2 at its step before the
     * reason and payload are folded in with factor 31.
     */
    override fun hashCode(): Int {
        var result = tokenRequestorId.hashCode()
        result = 31 * result + tokenReferenceId.hashCode()
        result = 31 * result + operationType.hashCode()
        result = 31 * result + operationReason.hashCode()
        result = 31 * result + encPayload.hashCode()
        return result
    }

    override fun toString(): String {
        return "TLCMPlugUpdateTokenStatusRequest(tokenRequestorId=$tokenRequestorId, tokenReferenceId=$tokenReferenceId, operationType=$operationType, operationReason=$operationReason, encPayload=$encPayload)"
    }

}
