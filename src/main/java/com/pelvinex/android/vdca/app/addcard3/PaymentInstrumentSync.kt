/*
 * Sends one payment instrument's card id through a newly created BatchSyncer as a batch of a
 * single item.
 */
package com.pelvinex.android.vdca.app.addcard3

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.errorstore.BatchSyncer
import kotlinx.coroutines.CoroutineScope

internal class PaymentInstrumentSync(private val instrument: PaymentInstrument) {

    suspend fun runSuspended(scope: CoroutineScope) {
        // The batch always holds exactly one id.
        val w = listOf(instrument.cardId)
        BatchSyncer().processBatch(w)
    }
}
