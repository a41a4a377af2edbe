/*
 * Runs as a coroutine body that reports one stored error for its owner: it first logs the owner's
 * tag, then wraps the error as a reactive subscription failure and sends it on the owner's event
 * channel.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import kotlinx.coroutines.CoroutineScope

/**
 * Logs the owner's tag and forwards the given error to the owner's channel.
 */
internal class ErrorSendCoroutine(
        private val owner: ItemModel,
        private val error: VSPError
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
            scope: CoroutineScope
    ) {
        HttpLogger.log(ItemModel.tag(owner) + "")
        // Sending happens after logging, so the log entry precedes any listener's reaction to the
        // failure.
        ItemModel.eventChannel(owner).send(PaymentState.ReactiveSubscriptionFailure(error))
    }
}
