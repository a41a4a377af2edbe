/*
 * Holds five required strings describing one token and compares instances by value across all
 * five. Only the requestor id, reference id and status have getters; tokenRequestorName and
 * tokenType are read only by equals, hashCode and toString.
 */
package com.pelvinex.android.vdca.app.plug

class TokenDetails (

        private val tokenRequestorId: String,

        private val tokenRequestorName: String,

        private val tokenReferenceId: String,

        private val tokenType: String,
        private val tokenStatus: String

) {
        fun getTokenRequestorId(): String {
                return tokenRequestorId
        }

        fun getTokenReferenceId(): String {
                return tokenReferenceId
        }

        fun getTokenStatus(): String {
                return tokenStatus
        }

        /**
         * Fields are compared in the same order hashCode folds them in, so any field added to one
         * must be added to the other to keep equal objects hashing alike.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is TokenDetails) return false

                if (tokenRequestorId != other.tokenRequestorId) return false
                if (tokenRequestorName != other.tokenRequestorName) return false
                if (tokenReferenceId != other.tokenReferenceId) return false
                if (tokenType != other.tokenType) return false
                if (tokenStatus != other.tokenStatus) return false

                return true
        }

        /**
         * Starts from the requestor id hash, then multiplies by 31 and adds each next field's
         * hash; all five are non-null, so no null branch is needed here.
         */
        override fun hashCode(): Int {
                var result = tokenRequestorId.hashCode()
                result = 31 * result + tokenRequestorName.hashCode()
                result = 31 * result + tokenReferenceId.hashCode()
                result = 31 * result + tokenType.hashCode()
                result = 31 * result + tokenStatus.hashCode()
                return result
        }

        override fun toString(): String {
                return "TLCMPlugTokenDetails(tokenRequestorId=$tokenRequestorId, tokenRequestorName=$tokenRequestorName, tokenReferenceId=$tokenReferenceId, tokenType=$tokenType, tokenStatus=$tokenStatus)"
        }


}
