/*
 * Wraps a list of deposit accounts; its equality, hash and text form depend only on that list.
 */
package com.pelvinex.android.vdca.app.directdeposit

class DepositAccounts {
    /**
     * Reading this before it is assigned throws, and the private setter stops code outside the
     * class from assigning it.
     */
    lateinit var accounts: List<PlainTextAccountInfo>
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DepositAccounts) return false

        if (accounts != other.accounts) return false

        return true
    }

    override fun hashCode(): Int {
        return accounts.hashCode()
    }

    override fun toString(): String {
        return "DepositAccounts(accounts=$accounts)"
    }
}
