/*
 * Logs a stop-payment failure, then sends a StopPaymentFailure state wrapping the VSPError on the
 * payment's event channel.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import kotlinx.coroutines.CoroutineScope

internal class StopFailureEventJob(private val payment: ItemModel, private val response: VSPError) {
    suspend fun launch(scope: CoroutineScope) {
        HttpLogger.log(payment.tag + " VSPS event stop failure sent")
        // Channel send suspends until the channel accepts the state, so launch waits for that
        // hand-off.
        payment.eventChannel.send(PaymentState.StopPaymentFailure(response))
    }
}
