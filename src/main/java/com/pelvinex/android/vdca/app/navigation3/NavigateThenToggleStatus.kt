/*
 * Builds a no-argument callback that first pops the back stack to one of two routes, chosen by the
 * card's pause state. It then posts a confirmation-closed event chosen by the payment status,
 * which is read after that pop. The class implements () -> Unit, so it can be passed as a plain
 * lambda, and invoke just delegates to its single method.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.eventbus.EventBuses
import com.pelvinex.android.vdca.app.events.ActivePaymentEvent
import com.pelvinex.android.vdca.app.events.InactivePaymentEvent
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus

/**
 * Pops the back stack to the route that matches the current pause state,
 * then posts the event for the card's payment status.
 */
private class NavigateThenToggleStatus(
    private val cardSettings: ItemModel,
    private val navController: NavController,
    private val cardOnFile: PaymentViewModel,
) : () -> Unit {
    override fun invoke() {
        navigateAndUpdateStatus()
    }

    fun navigateAndUpdateStatus() {
        // Only PAUSED_PAYMENTS selects the DecoderFour route, and every other pause state goes to
        // the BlockCipherDecoder route. With inclusive = false, the target entry stays on the
        // stack and becomes the visible destination.
        if (cardSettings.pauseState == ItemModel.PauseState.PAUSED_PAYMENTS) {
            navController.popBackStack(EncodedString.DecoderFour.value, inclusive = false)
        } else {
            navController.popBackStack(
                EncodedString.BlockCipherDecoder.value,
                inclusive = false,
            )
        }
        // Any status other than ACTIVE, not only an inactive one, posts the Inactive event.
        EventBuses.appEvents().post(
            if (cardOnFile.getPaymentStatus() == PaymentStatus.ACTIVE) {
                ActivePaymentEvent.Confirmation.Closed
            } else {
                InactivePaymentEvent.Confirmation.Closed
            },
        )
    }
}
