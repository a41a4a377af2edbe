/*
 * Ends the pause-payments flow. It pops the back stack to a screen chosen by the payment's pause
 * state, then reports an event chosen by the message resource passed in.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.menu.EntryFactory
import com.pelvinex.android.vdca.app.menu.ItemSourceBase
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.app.vbaagent.R

class PausePaymentsAction(
    private val payment: ItemModel,
    private val navController: NavController,
    private val messageRes: Int
) : () -> Unit {
    override fun invoke() {
        trackAndNavigate()
    }

    fun trackAndNavigate() {
        // PAUSED_PAYMENTS and RECURRING_PAYMENT return to the DecoderEight route, and every other
        // state returns to DecoderNine. Because inclusive is false, the target screen stays on the
        // stack.
        when (payment.pauseState) {
            ItemModel.PauseState.PAUSED_PAYMENTS,
            ItemModel.PauseState.RECURRING_PAYMENT ->
                navController.popBackStack(EncodedString.DecoderEight.route(), false)
            else ->
                navController.popBackStack(EncodedString.DecoderNine.route(), false)
        }
        // Only R.string.vcf_payments_paused selects ItemSourceBase.Variant.Extended. Any other
        // resource id, zero included, reports EntryFactory.Kind2.Secondary.
        val list: CardListProvider = when (messageRes) {
            R.string.vcf_payments_paused -> ItemSourceBase.Variant.Extended
            else -> EntryFactory.Kind2.Secondary
        }
        LongKeyTextDecoder.getState().onResult(list)
    }
}
