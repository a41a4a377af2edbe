package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.navigation3.ItemHeader
import com.pelvinex.android.vdca.app.navigation3.TransactionListContent
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

/**
 * The raw merchant's details (DecoderEleven; opened after the view model stored the raw merchant): a header with its
 * name, then its transactions as detail cards (TransactionListContent) for the chosen merchant and the stored card.
 */
@Composable
fun DecoderElevenScreen(navController: NavHostController, itemModel: ItemModel, paymentViewModel: PaymentViewModel) {
    val rawMerchant = paymentViewModel.getRawMerchant()
    val card = itemModel.storedCardData().observeAsState().value?.paymentInstrument
    VisaTheme {
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.visaColors.white)) {
            ItemHeader(navController, rawMerchant?.rawMerchantName.orEmpty(), itemModel)
            LazyColumn(
                content = TransactionListContent(
                    rawMerchant?.transactions.orEmpty(),
                    paymentViewModel.getMerchant() ?: itemModel.merchant,
                    card,
                    itemModel,
                    "",
                    true,
                    rawMerchant,
                    navController,
                    paymentViewModel,
                    "",
                ),
            )
        }
    }
}
