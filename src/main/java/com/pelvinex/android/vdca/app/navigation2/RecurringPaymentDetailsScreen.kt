package com.pelvinex.android.vdca.app.navigation2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import com.pelvinex.android.vdca.app.navigation3.RecurringPaymentsContent
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

/**
 * The recurring payment's details with its pause/resume action (BlockCipherDecoder): the screen the pause/resume
 * result pops back to. Laid out as transactionScreen, with RecurringPaymentsContent (details + action button) as the
 * scaffold's content.
 */
@Composable
fun BlockCipherDecoderScreen(
    navController: NavHostController,
    paymentViewModel: PaymentViewModel,
    itemModel: ItemModel,
) {
    val details = paymentViewModel.getTransactionDetails()
    VisaTheme {
        Column {
            TopBarScreen({ navController.navigateUp() })
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                details?.let {
                    Scaffold(
                        backgroundColor = MaterialTheme.visaColors.white,
                        // the class's composable invoke is not the function type's that the compiler calls
                        content = { padding -> RecurringPaymentsContent(navController, paymentViewModel, it, itemModel).Content(padding) },
                    )
                }
                LoadingOverlay(itemModel.loading().value)
            }
        }
        BackHandler { navController.navigateUp() }
    }
}
