/*
 * Renders a merchant detail screen and reports how long it took to first appear. MerchantScreen
 * stores a timestamp on first composition and a second one in a trailing effect; the change in the
 * second timestamp restarts a keyed effect, which sends view and time events, using the back-stack
 * variants when the detail route is already on the back stack. The merchant comes from the
 * selection view model, and MerchantDetailContent lays it out as a top bar plus a lazy list.
 * LoadingOverlay covers the screen while the detail view model reports loading.
 */
package com.pelvinex.android.vdca.app.merchantdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.events.AnalyticsEvent
import com.pelvinex.android.vdca.app.screens.Screen
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaTheme as AppTheme
import com.pelvinex.android.vdca.app.util.NavigationUtils
import com.pelvinex.android.vdca.app.payment2.ItemModel as MerchantDetailViewModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel as MerchantSelectionViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import java.util.Locale

@Composable
fun MerchantScreen(
    controller: NavController,
    viewModel: MerchantDetailViewModel,
    selectionViewModel: MerchantSelectionViewModel
) {
    // Evaluated on every composition, but the keyed effect uses the value captured when it was
    // launched.
    val inBackStack = NavigationUtils.isInBackStack(controller, Screen.MerchantDetails.route)
    // remember keeps the first-composition time across recompositions. The second state uses 0 to
    // mean the end time is not yet set.
    val ref = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val ref2 = remember { mutableLongStateOf(0L) }
    // Reports the time between first composition and the first effect run
    LaunchedEffect(ref2.longValue) {
        // On the first launch the key is still 0, so nothing is tracked. Once the effect at the
        // bottom stores the time, the key changes and this block runs again. For example,
        // composition at 1000 ms and the effect at 1040 ms give diff 40, which is sent as "40".
        if (ref2.longValue == 0L) return@LaunchedEffect
        val diff = ref2.longValue - ref.longValue
        if (inBackStack) {
            // Throws if the destination is no longer on the back stack
            controller.getBackStackEntry(Screen.MerchantDetails.route)
            AnalyticsManager.tracker.track(AnalyticsEvent.BackStackScreenView)
            AnalyticsManager.tracker.track(AnalyticsEvent.BackStackScreenTime(diff.toString()))
        } else {
            AnalyticsManager.tracker.track(AnalyticsEvent.ScreenView)
            AnalyticsManager.tracker.track(AnalyticsEvent.ScreenTime(diff.toString()))
        }
    }
    AppTheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Read during composition, so a change in loading recomposes the box and shows or
            // hides the overlay.
            val loading: Boolean = viewModel.loading().value
            val merchant = selectionViewModel.getRawMerchant()
            Column {
                if (merchant != null) {
                    // With no selected raw merchant, the column stays empty and only the overlay
                    // can appear.
                    MerchantDetailContent(controller, viewModel, merchant, selectionViewModel)
                }
            }
            // Placed after the column inside the Box, so it is drawn on top of the content.
            LoadingOverlay(loading)
        }
    }
    // Runs once after the first composition and stores the end time. That changes the key of the
    // first effect and relaunches it.
    LaunchedEffect(Unit) {
        ref2.longValue = System.currentTimeMillis()
    }
}

@Composable
fun MerchantDetailContent(
    controller: NavController,
    viewModel: MerchantDetailViewModel,
    merchant: VCFRawMerchant,
    selectionViewModel: MerchantSelectionViewModel
) {
    val selectedMerchant = selectionViewModel.getMerchant()
    val merchantName = merchant.rawMerchantName
    val transactions = viewModel.visibleTransactions(merchant.transactions)
    // observeAsState yields null until the LiveData emits, so the payment instrument row stays
    // hidden until card data arrives.
    val cardData = viewModel.storedCardData().observeAsState().value
    val paymentInstrument = cardData?.paymentInstrument
    val vcfTitle = viewModel.vcfTitle()
    val defaultMonths = StringValue(R.string.vcf_default_months_value).get()

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.white,
        contentColor = Color.Black
    ) {
        // Used only as the accessibility description of the column. The top bar shows
        // merchantName.orEmpty() instead.
        val title = stringResource(R.string.vcf_screen_title, merchantName)
        val enabled = viewModel.isEnabled()
        Column(
            modifier = Modifier.semantics {
                contentDescription = title
            }
        ) {
            val listState = rememberLazyListState()
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = { Text(merchantName.orEmpty()) },
                        navigationIcon = {
                            IconButton(onClick = { controller.popBackStack() }) {
                                Icon(Icons.Filled.ArrowBack, contentDescription = null)
                            }
                        }
                    )
                }
            ) { padding ->
                LazyColumn(
                    modifier = Modifier.padding(padding),
                    state = listState
                ) {
                    // The header item always comes first, ahead of the transaction rows.
                    item {
                        Text("$defaultMonths $vcfTitle")
                        // The instrument is shown only when the view model reports enabled and
                        // card data with an instrument has arrived.
                        if (enabled && paymentInstrument != null) {
                            Text(paymentInstrument.toString())
                        }
                    }
                    // Adds one row per transaction returned by visibleTransactions, not per raw
                    // merchant transaction.
                    items(transactions) { transaction ->
                        Text(transaction.toString())
                    }
                }
            }
        }
    }
}

@Composable
fun LoadingOverlay(loading: Boolean) {
    // Nothing is composed when not loading, so the content underneath stays visible.
    if (!loading) return
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // The box is empty; the full-width, full-height Surface is what hides the content beneath.
        Box {
        }
    }
}

@Composable
fun currentLocale(): Locale {
    val locales = ConfigurationCompat.getLocales(LocalConfiguration.current)
    // Uses the configuration's first locale and falls back to the default list's first entry when
    // the configuration list is empty. The !! throws if the default list is empty as well.
    return locales[0] ?: LocaleListCompat.getDefault()[0]!!
}
