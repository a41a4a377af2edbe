/*
 * Turns a flow of indices into a flow of transactions: each collect call wraps the downstream
 * collector in a TransactionCollector, which does the lookup for each index.
 */
package com.pelvinex.android.vdca.app.fraudreview

import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFATransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TransactionFlow(private val flow: Flow<Int>, private val owner: PurchaseDetailViewModel) : Flow<VFATransaction> {

    override suspend fun collect(collector: FlowCollector<VFATransaction>) {
        flow.collect(TransactionCollector(collector, owner))
    }

}
