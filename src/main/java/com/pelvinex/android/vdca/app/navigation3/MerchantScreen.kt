package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.VisaTheme

/**
 * The chosen merchant's screen (DecoderSeven; MerchantSelectAction and RecurringPaymentLambda open it after storing the
 * merchant): it waits, loading, for the merchant's raw merchant (LoadMerchantsCoroutine emits it on the item model's
 * merchant flow and clears loading), then MerchantNavigationAction stores it and opens the raw merchant's details,
 * popping back to the list the merchant was chosen from.
 */
@Composable
fun MerchantScreen(navController: NavHostController, itemModel: ItemModel, paymentViewModel: PaymentViewModel) {
    LaunchedEffect(Unit) {
        ItemModel.merchantFlow(itemModel).collect { rawMerchant ->
            MerchantNavigationAction(itemModel, paymentViewModel, navController).run(rawMerchant)
        }
    }
    VisaTheme {
        Column {
            TopBarScreen({ navController.navigateUp() })
            Box(modifier = Modifier.fillMaxSize()) {
                LoadingOverlay(itemModel.loading().value)
            }
        }
    }
}
