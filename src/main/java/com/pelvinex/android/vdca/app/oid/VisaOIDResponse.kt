/*
 * Top-level result that bundles transaction, merchant and purchase details, an id, and PDF and raw
 * forms, all nullable.
 */
package com.pelvinex.android.vdca.app.oid

data class VisaOIDResponse(
    val transactionInformation: TransactionInformation?,
    val merchantInformation: MerchantInformation?,
    val purchaseInquiryInformation: PurchaseInquiryInformation?,
    val vcpiTransactionId: Long?,
    val responseAsPDF: PdfResponse?,
    val responseAsRaw: String?
)
