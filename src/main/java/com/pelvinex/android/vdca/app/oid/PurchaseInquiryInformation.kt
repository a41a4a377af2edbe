/*
 * Holds a nullable digital receipt and prints it under a VisaOID-prefixed name.
 */
package com.pelvinex.android.vdca.app.oid

data class PurchaseInquiryInformation(
    val digitalReceipt: DigitalReceipt?
) {
    override fun toString(): String =
        "VisaOIDPurchaseInquiryInformation(digitalReceipt=$digitalReceipt)"
}
