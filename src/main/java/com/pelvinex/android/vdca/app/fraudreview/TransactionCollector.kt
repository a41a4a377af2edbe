package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFATransaction
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each emitted index to the transaction at that position and forwards it to [collector].
 * Indices without a matching transaction are skipped.
 */
class TransactionCollector(
    private val collector: FlowCollector<VFATransaction>,
    private val owner: PurchaseDetailViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        val transaction = PurchaseDetailViewModel.getVfaData(owner).current().transactions.getOrNull(value)
        if (transaction != null) {
            collector.emit(transaction)
        }
    }
}
