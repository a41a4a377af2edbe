package com.pelvinex.android.vdca.app.addcard3

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.vdca.app.errorstore.BatchSyncer
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that passes the instrument's batch entry to [BatchSyncer].
 */
internal class PaymentInstrumentLambda(private val instrument: PaymentInstrument) {

	suspend fun runSuspend(coroutineScope: CoroutineScope) {
		BatchSyncer().processBatch(listOf(instrument.cardId))
	}
}
