package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.common.CommonLocale
import com.pelvinex.android.vdca.app.events.AppEvent
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.VisaThemeHelper
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

object AppNavHost {

    @JvmStatic
    @Composable
    fun CardOnFileScreen(
        navController: NavController,
        viewModel: PaymentViewModel,
        itemModel: ItemModel
    ) {
        val locale = LocaleState.currentLocale()
        LaunchedEffect(Unit) {
            CommonLocale.dispatcher().dispatch(AppEvent.ScreenShown)
        }

        // Load the title for the current locale if it has not been loaded yet
        LaunchedEffect(Unit) {
            if (itemModel.recurringPaymentTitle().isEmpty()) {
                itemModel.loadRecurringPaymentTitle(locale.toString())
            }
        }

        VisaThemeHelper.VisaTheme {
            Column(modifier = Modifier) {
                TopBarScreen.TopBar(onBackPressed = { navController.navigateUp() })

                val isLoading = itemModel.loadingState().value

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.visaColors.white)
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                    ) {
                        val merchantList = itemModel.merchants().observeAsState().value
                        // The content is only shown once loading has finished
                        if (!isLoading) {
                            RecurringPaymentTitle(recurringPaymentTitle = itemModel.recurringPaymentTitle())
                            PausedPaymentsScreen(navController = navController, itemModel = itemModel)

                            merchantList?.let { merchants ->
                                Column(
                                    modifier = Modifier
                                        .padding(0.0.dp, 6.0.dp, 0.0.dp, 0.0.dp)
                                        .verticalScroll(rememberScrollState())
                                ) {
                                    merchants.forEach { merchant ->
                                        recurringPaymentCard(
                                            navController = navController,
                                            itemModel = itemModel,
                                            viewModel = viewModel,
                                            merchant = merchant
                                        )
                                        Divider(
                                            color = androidx.compose.ui.graphics.Color.Gray,
                                            thickness = 0.5.dp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                LocaleState.LoadingOverlay(isLoading)
            }
        }
    }
}
