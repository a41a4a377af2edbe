/*
 * Reads the pause state from the item model, writes the merchant to the payment view model and
 * then drives the nav controller, with all three collaborators supplied through the constructor.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant

/**
 * Stores the selected merchant and navigates to the merchant route, popping the
 * back stack up to the route that matches the current PauseState.
 */
internal class MerchantNavigationAction(
    private val viewModel: ItemModel,
    private val coordinator: PaymentViewModel,
    private val navController: NavHostController
) {
    suspend fun run(merchant: VCFRawMerchant) {
        // Each listed pause state maps to its own encoded route, and every other state falls back
        // to DecoderThree.
        val destination = when (viewModel.pauseState) {
            ItemModel.PauseState.PAUSED_PAYMENTS -> EncodedString.DecoderFive.value
            ItemModel.PauseState.STORED_CARD -> EncodedString.DecoderNine.value
            ItemModel.PauseState.RECURRING_PAYMENT -> EncodedString.DecoderEight.value
            else -> EncodedString.DecoderThree.value
        }

        coordinator.setRawMerchant(merchant)
        navController.navigate(EncodedString.DecoderEleven.value) {
            // With inclusive false, the destination entry itself stays on the back stack and only
            // the entries above it are removed before the merchant route is pushed.
            popUpTo(destination) { inclusive = false }
        }
    }
}
