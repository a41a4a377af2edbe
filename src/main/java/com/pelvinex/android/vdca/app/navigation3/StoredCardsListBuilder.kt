/*
 * Fills a LazyListScope with one row per merchant, then a placeholder footer. The loading flag
 * picks the list: sortedMerchants while it is true, merchants otherwise. Each list is read from
 * its Ref when build runs.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import kotlin.jvm.internal.Ref

class StoredCardsListBuilder(
    private val loading: State<Boolean>,
    private val sortedMerchants: Ref.ObjectRef<List<VCFMerchant>>,
    private val merchants: Ref.ObjectRef<List<VCFMerchant>>,
    private val navController: NavController,
    private val paymentViewModel: PaymentViewModel,
    private val itemModel: ItemModel,
) {
    fun build(scope: LazyListScope) {
        if (loading.value) {
            val rowItem = MerchantRowItem(sortedMerchants.element, navController, paymentViewModel, itemModel)
            // The key argument is null, so rows are keyed by position. MerchantItemKey.itemAt
            // gives every row a null content type.
            scope.items(
                sortedMerchants.element.size,
                null,
                MerchantItemKey(sortedMerchants.element)::itemAt
            ) { index -> with(rowItem) { invoke(index) } }
        } else {
            val rowItem = MerchantRowItem(merchants.element, navController, paymentViewModel, itemModel)
            scope.items(
                merchants.element.size,
                null,
                MerchantItemKey(merchants.element)::itemAt
            ) { index -> with(rowItem) { invoke(index) } }
        }

        // Both branches add their rows before this line, so the footer is always the last item.
        scope.item { PlaceholderFooter() }
    }
}
