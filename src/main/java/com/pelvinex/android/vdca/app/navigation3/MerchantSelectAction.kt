/*
 * Runs when a merchant is chosen. It reports the choice to the LongKeyTextDecoder state, stores
 * the merchant in both the item model and the payment view model, and turns loading off. It then
 * sets the pause state to STORED_CARD and navigates to the DecoderSeven route.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.menu.ItemSource2
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant

class MerchantSelectAction(
    private val itemModel: ItemModel,
    private val merchant: VCFMerchant,
    private val paymentViewModel: PaymentViewModel,
    private val controller: NavController
) : () -> Unit {
    override fun invoke() {
        LongKeyTextDecoder.getState()
            .onResult(ItemSource2.Choice.Option)
        // The same merchant is set on both models, so they hold the same selection.
        itemModel.setMerchant(merchant)
        paymentViewModel.setMerchant(merchant)
        paymentViewModel.setLoading(false)
        itemModel.setPauseState(ItemModel.PauseState.STORED_CARD)
        controller.navigate(EncodedString.DecoderSeven.route())
    }
}
