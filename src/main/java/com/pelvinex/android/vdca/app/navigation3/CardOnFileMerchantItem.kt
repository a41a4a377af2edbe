/*
 * Renders one raw card-on-file merchant as a lazy-list row. It hands the merchant, the navigation
 * controller and the view model to CardRow, then draws a thin light-grey divider beneath the row.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

internal class CardOnFileMerchantItem(
    private val controller: NavHostController,
    private val actions: PaymentViewModel,
    private val merchant: VCFRawMerchant,
) {

    @Composable
    fun LazyItemScope.renderMerchantItem() {
        CardRow(
            navController = controller,
            cardOnFileViewModel = actions,
            title = merchant.rawMerchantName,
            subtitle = StringValue(R.string.vcf_raw_merchant_item_subtitle).get(),
            enabled = merchant.transactions.any {
                // The row is enabled only when at least one transaction is scheduled recurring. An
                // empty transaction list makes any return false, so that merchant's row is
                // disabled.
                it.transactionType == TransactionType.SCHEDULED_RECURRING
            },
            item = merchant,
        )
        Divider(
            color = Color.LightGray,
            thickness = 0.5.dp,
        )
    }
}
