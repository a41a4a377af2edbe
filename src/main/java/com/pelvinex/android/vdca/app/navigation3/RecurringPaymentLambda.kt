/*
 * Prepares PaymentViewModel and ItemModel for a recurring payment with one merchant, then
 * navigates to the DecoderSeven route; all four collaborators are fixed at construction.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.LabelCatalog
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant

/**
 * Hoisted payment callback for recurring payment flow.
 */
internal class RecurringPaymentLambda(
    private val paymentViewModel: PaymentViewModel,
    private val merchant: VCFMerchant,
    private val itemModel: ItemModel,
    private val navController: NavController,
) {
    fun navigateToRecurringPayment() {
        // Reports the Alternate variant before any state changes.
        LongKeyTextDecoder.getState().onResult(LabelCatalog.Variant.Alternate)
        // The merchant is stored on the view model before loading is flagged, so the view model
        // already holds it once loading starts.
        paymentViewModel.setMerchant(merchant)
        paymentViewModel.setLoading(true)

        // Indirect call with the model and merchant as arguments
        ItemModel.dispatch(
            arrayOf<Any?>(itemModel, merchant),
            1552150557,
            -1552150545,
            System.identityHashCode(itemModel),
        )

        // Update the recurring state
        itemModel.setPauseState(
            ItemModel.PauseState.RECURRING_PAYMENT,
        )

        // Navigation comes last, after the item model's pause state is set to RECURRING_PAYMENT.
        navController.navigate(EncodedString.DecoderSeven.route())
    }
}
