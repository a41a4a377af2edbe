/*
 * Holds one bank account's type, routing number and account number in readable form, with
 * field-by-field equality and hashing.
 */
package com.pelvinex.android.vdca.app.directdeposit

class PlainTextAccountInfo {
    lateinit var type: String
        private set
    lateinit var routingNumber: String
        private set
    lateinit var accountNumber: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlainTextAccountInfo) return false

        if (type != other.type) return false
        if (routingNumber != other.routingNumber) return false
        if (accountNumber != other.accountNumber) return false

        return true
    }

    /**
     * Each lateinit field is read here and in equals and toString, so calling any of them before
     * all three are assigned throws UninitializedPropertyAccessException.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + routingNumber.hashCode()
        result = 31 * result + accountNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlainTextAccountInfo(type=$type, routingNumber=$routingNumber, accountNumber=$accountNumber)"
    }
}
