/*
 * Builds a no-argument callback that first posts a confirmation-closed event chosen by the card's
 * payment status. It then pops the back stack to one of two routes, chosen by the card's pause
 * state. Implementing () -> Unit lets the object be passed as a plain lambda, and invoke delegates
 * to its single method.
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
 * Posts the event for the card's payment status, then pops the back stack
 * to the route that matches the current pause state.
 */
internal class StatusToggleNavigation(
    private val cardOnFile: PaymentViewModel,
    private val cardSettings: ItemModel,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        updateStatusAndNavigate()
    }

    fun updateStatusAndNavigate() {
        // The status is read before any navigation, and any value other than ACTIVE yields the
        // Inactive event.
        EventBuses.appEvents().post(
            if (cardOnFile.getPaymentStatus() == PaymentStatus.ACTIVE) {
                ActivePaymentEvent.Confirmation.Closed
            } else {
                InactivePaymentEvent.Confirmation.Closed
            },
        )
        if (cardSettings.pauseState == ItemModel.PauseState.PAUSED_PAYMENTS) {
            navController.popBackStack(EncodedString.DecoderFour.value, inclusive = false)
            // Returning here limits the PAUSED_PAYMENTS case to one pop; without it, the
            // BlockCipherDecoder pop below would also run.
            return
        }
        navController.popBackStack(
            EncodedString.BlockCipherDecoder.value,
            inclusive = false,
        )
    }
}
