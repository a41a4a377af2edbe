/*
 * A click handler that reports an event, calls ItemModel.dispatch with the payment, marks the
 * payment as a recurring payment and then navigates to the DecoderEight route.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.InfoProvider
import com.pelvinex.android.vdca.app.payment2.ItemModel

class NavigateToDetailsAction(
    private val payment: ItemModel,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        trackAndNavigateDetails()
    }

    fun trackAndNavigateDetails() {
        LongKeyTextDecoder.getState().onResult(InfoProvider.Bank.BankOther)
        val data: ItemModel = payment
        // The payment goes to dispatch in a one-element array, with its identity hash and the two
        // integer constants exactly as they stand.
        ItemModel.dispatch(
            arrayOf<Any?>(
                data
            ), -2036192977, 2036192978,
            System.identityHashCode(
                data
            )
        )
        // PausePaymentsAction sends RECURRING_PAYMENT back to this same DecoderEight route, so
        // this state must be set before navigating.
        payment.setPauseState(ItemModel.PauseState.RECURRING_PAYMENT)
        navController.navigate(route = EncodedString.DecoderEight.route())
    }
}
