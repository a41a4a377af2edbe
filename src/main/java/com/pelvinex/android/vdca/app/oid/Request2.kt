/*
 * Request body with the encPayload string, two flags that ask for extra order insight and merchant
 * info, and the wanted response format.
 */
package com.pelvinex.android.vdca.app.oid

data class Request2(
    val encPayload: String,
    val includeOrderInsightInfoInd: Boolean,
    val includeAdditionalMerchantInfoInd: Boolean,
    val responseFormat: ResponseFormat
) {
    /**
     * Prints encPayload in full, so logging a request writes the whole payload.
     */
    override fun toString(): String =
        "VisaOIDRequest(encPayload=$encPayload, includeOrderInsightInfoInd=$includeOrderInsightInfoInd, " +
            "includeAdditionalMerchantInfoInd=$includeAdditionalMerchantInfoInd, responseFormat=$responseFormat)"
}
