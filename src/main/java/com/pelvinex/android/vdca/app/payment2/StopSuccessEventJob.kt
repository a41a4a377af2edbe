/*
 * Applies a successful stop-payment response to the payment: it clears a paused or recurring pause
 * state, dispatches on the payment and merchant, records the stop instruction id and sends Pending
 * on the event channel.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import kotlinx.coroutines.CoroutineScope

internal class StopSuccessEventJob(private val payment: ItemModel, private val response: VSPStopPaymentResponse) {
    suspend fun runSuspend(scope: CoroutineScope) {
        HttpLogger.log(payment.tag + " VSPS event stop Success sent")
        // Without a merchant the job ends after the first log, so no state changes and no Pending
        // is sent.
        val merchant = payment.merchant ?: return
        //clear the paused state
        when (payment.pauseState) {
            ItemModel.PauseState.PAUSED_PAYMENTS -> {
                payment.clearPausedState()
            }
            ItemModel.PauseState.RECURRING_PAYMENT -> {
                payment.clearPausedState()
            }
            else -> {
            }
        }
        // indirect call on the payment model with the merchant
        ItemModel.dispatch(arrayOf(payment, merchant), 1552150557, -1552150545, System.identityHashCode(payment))
        // Set before the log below, which reads the value back.
        payment.stopInstruction.value = response.stopInstructionId
        HttpLogger.log(payment.tag + " VSPS event stop Success with stopInstruction : " + payment.stopInstruction.value)

        //dispatch paymentState
        payment.eventChannel.send(PaymentState.Pending)
    }
}
