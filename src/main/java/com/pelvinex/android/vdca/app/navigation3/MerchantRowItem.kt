/*
 * Draws one lazy-list row. It takes the merchant at the given index and renders it with
 * MerchantRow, passing along the shared navigation controller, payment view model and item model,
 * then adds a thin light-gray divider.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant

class MerchantRowItem(
    private val merchants: List<VCFMerchant>,
    private val navController: NavController,
    private val paymentViewModel: PaymentViewModel,
    private val itemModel: ItemModel
) {
    @Composable
    operator fun LazyItemScope.invoke(it: Int) {
        // The index must lie within merchants, or the list access throws.
        MerchantRow(merchants[it], navController, paymentViewModel, itemModel)
        Divider(
            color              = Color.LightGray,
            thickness          = 0.5.dp
        )
    }
}
