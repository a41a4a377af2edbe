/*
 * Handles a successful reactivation: after logging, it either pauses payments or dispatches the
 * owner's merchant, and then emits PaymentState.Initial on the owner's event channel.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import kotlinx.coroutines.CoroutineScope

internal class ReactivatePaymentCoroutine internal constructor(private val owner: ItemModel) {

    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        HttpLogger.log(owner.tag + " VSPS reactivate payment success sent")
        // Only the PAUSED_PAYMENTS state takes the pause branch.
        if (owner.pauseState != ItemModel.PauseState.PAUSED_PAYMENTS) {
            val merchant: VCFMerchant? = owner.merchant
            // With no merchant, nothing is dispatched and no state is emitted.
            if (merchant != null) {
                // Passes owner and merchant to the owner's member selected by the two keys
                ItemModel.dispatch(
                    arrayOf<Any?>(owner, merchant),
                    1552150557,
                    -1552150545,
                    System.identityHashCode(owner)
                )
                // send suspends until the channel accepts the value.
                owner.eventChannel.send(PaymentState.Initial)
            }
        } else {
            owner.pausePayments()
            owner.eventChannel.send(PaymentState.Initial)
        }
    }
}
