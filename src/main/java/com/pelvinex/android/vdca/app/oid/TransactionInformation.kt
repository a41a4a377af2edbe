/*
 * Describes one transaction. Every field is nullable, so any detail may be missing, and the amount
 * is a nested TransactionAmount.
 */
package com.pelvinex.android.vdca.app.oid

data class TransactionInformation(
    val cardholderName: String?,
    val merchantName: String?,
    val merchantGroupDescription: String?,
    val mCCDescription: String?,
    val accountNumberLast4: String?,
    val transactionDateTime: String?,
    val transactionID: String?,
    val transactionType: String?,
    val transactionAmount: TransactionAmount?
) {
    /**
     * Replaces the generated data-class text with a VisaOID-prefixed name, while equals, hashCode
     * and copy are still generated from all nine properties.
     */
    override fun toString(): String =
        "VisaOIDTransactionInformation(cardholderName=$cardholderName, merchantName=$merchantName" +
            ", merchantGroupDescription=$merchantGroupDescription, mCCDescription=$mCCDescription" +
            ", accountNumberLast4=$accountNumberLast4, transactionDateTime=$transactionDateTime" +
            ", transactionID=$transactionID, transactionType=$transactionType, transactionAmount=" +
            "$transactionAmount)"
}
