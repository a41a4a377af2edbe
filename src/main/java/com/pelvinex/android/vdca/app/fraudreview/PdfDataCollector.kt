package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Stores the PDF data of each collected OID response, or `null` when there is none.
 */
internal class PdfDataCollector(
    private val owner: PurchaseDetailViewModel,
) : FlowCollector<VisaOIDResponse?> {
    override suspend fun emit(value: VisaOIDResponse?) {
        val state: MutableStateFlow<String?> = owner.pendingMessageState
        state.value = value?.responseAsPDF?.pDFData
    }
}
