/*
 * Mutable holder of four non-null strings: account number, expiration year, expiration month and
 * cvv2. It has hand-written value equality that compares all four fields.
 */
package com.pelvinex.android.vdca.app.t

class UnencryptedCardNumber(
        var accountNumber: String,
        var expirationYear: String,
        var expirationMonth: String,
        var cvv2: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnencryptedCardNumber) return false

        if (accountNumber != other.accountNumber) return false
        if (expirationYear != other.expirationYear) return false
        if (expirationMonth != other.expirationMonth) return false
        if (cvv2 != other.cvv2) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the four string hashes with multiplier 31 in the same order that equals checks
        // them, so equal objects hash alike. Changing a var field after storing the object in a
        // hashed collection changes its hash.
        var result = accountNumber.hashCode()
        result = 31 * result + expirationYear.hashCode()
        result = 31 * result + expirationMonth.hashCode()
        result = 31 * result + cvv2.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnencryptedCardNumber(accountNumber=$accountNumber, expirationYear=$expirationYear, expirationMonth=$expirationMonth, cvv2=$cvv2)"
    }
}
