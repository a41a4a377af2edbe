/*
 * Serves as the content lambda of a lazy list. Invoking it with a LazyListScope adds one item per
 * merchant, and each item is drawn through CardOnFileMerchantItem using the shared controller and
 * view model.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavHostController

import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant

internal class MerchantListBuilder(
    private val merchants: List<VCFRawMerchant>,
    private val controller: NavHostController,
    private val actions: PaymentViewModel,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        addMerchantItems(scope)
    }

    private fun addMerchantItems(scope: LazyListScope) {
        // Items are added in list order without keys. An empty list adds no rows, and duplicate
        // merchants each get their own row.
        merchants.forEach { merchantItem ->
            scope.item(
                content = {
                    val merchantRowItem = CardOnFileMerchantItem(controller, actions, merchantItem)
                    with(merchantRowItem) { renderMerchantItem() }
                },
            )
        }
    }
}
