/*
 * Builds the stored card screen in Compose. StoredCardsScreen reads the stored card data, loading
 * flag, banner flag and toggle state from the ItemModel. It sorts the merchants by name and shows
 * them in a lazy list of MerchantRow items, or an empty state when there are none. Tapping a row
 * runs the function that MerchantSelectAction returns for that merchant. A tracking event is sent
 * once when the screen enters composition.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.navigation2.subscriptionContent as VcfBanner
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen as VcfTopBar
import com.pelvinex.android.vdca.app.text3.VisaTheme as ScreenContainer
import com.pelvinex.android.vdca.app.text3.StyledBodyText
import com.pelvinex.android.vdca.app.events.screens.StoredCardsScreenEvent
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.StoredCardData
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Full-width strip in the theme's primary colour, shown above the stored card list.
 */
@Composable
public fun PlaceholderScreen() {
    // The strip's height comes only from the status bar inset, so it collapses to zero height when
    // that inset is zero.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.material.primary,
    ) {
        Spacer(modifier = Modifier.statusBarsPadding())
    }
}

/**
 * Last item of the stored card list: keeps the list's end clear of the navigation bar.
 */
@Composable
public fun PlaceholderFooter() {
    // The height equals the navigation bar inset, and is zero when there is none.
    Spacer(modifier = Modifier.navigationBarsPadding())
}

/**
 * One tappable merchant row, made of the name, an optional recurring icon and a trailing arrow.
 */
@Composable
public fun MerchantRow(merchant: VCFMerchant, navController: NavController, paymentViewModel: PaymentViewModel, itemModel: ItemModel) {
    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.visaColors.white,
        contentColor = Color.Black
    ) {
        // The 48dp minimum keeps a usable touch height, and unbounded wrapContentHeight centres
        // taller content instead of clipping it. mergeDescendants lets screen readers read the
        // name and icon as one node.
        Row(modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp).heightIn(min = 48.dp).wrapContentHeight(Alignment.CenterVertically, unbounded = true).semantics(mergeDescendants = true) { }.clickable {
            // MerchantSelectAction is built on each tap, and its result is invoked at once by the
            // trailing parentheses.
            MerchantSelectAction(itemModel, merchant, paymentViewModel, navController)()
        }, verticalAlignment = Alignment.CenterVertically) {
            // The weight gives the name and icon all the width left after the arrow, so the arrow
            // stays pinned to the end.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // The 250dp cap stops a long name from pushing the icon out of the row. The 8dp
                // end padding keeps the name apart from the icon.
                StyledBodyText(
                    merchant.merchantName,
                    Modifier.widthIn(max = 250.dp).wrapContentWidth().padding(end = 8.dp).testTag("")
                        .heightIn(min = 48.dp).wrapContentHeight(Alignment.CenterVertically, unbounded = true)
                )
                // The recurring icon is shown when the merchant's transaction maps to the recurring label
                if (merchant.transaction.transactionType.idRes == TransactionType.SCHEDULED_RECURRING.idRes) {
                    // With fill = false the icon keeps its 18dp size inside the leftover share
                    // rather than stretching, so it sits right after the name.
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring),
                        contentDescription = stringResource(R.string.vcf_recurring_payment_title),
                        modifier = Modifier.weight(1f, fill = false).size(18.dp).testTag(""),
                        tint = Color.Gray
                    )
                }
            }
            // A null description marks the arrow as decorative, so it adds nothing to the merged
            // row label.
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier.semantics { }.size(14.dp).testTag("")
            )
        }
    }
}

/**
 * Screen that lists the stored card merchants, with a top bar, optional banner, divider and
 * loading overlay.
 */
@Composable
public fun StoredCardsScreen(navController: NavController, paymentViewModel: PaymentViewModel, itemModel: ItemModel) {
    ScreenContainer {
        Column {
            // The top bar's back action pops the navigation back stack.
            VcfTopBar { navController.popBackStack() }
            Box(
                modifier = Modifier.fillMaxSize().background(MaterialTheme.visaColors.white),
                contentAlignment = Alignment.Center
            ) {
                // This resets to empty on every recomposition. If the data has no merchants list,
                // the screen falls through to the empty state.
                var merchants: List<VCFMerchant> = emptyList()
                var recurringMerchants: List<VCFMerchant>
                // The loading flag is read as its current value at this recomposition and later
                // passed to LoadingOverlay.
                val isLoading = itemModel.loading().value
                // The banner stays hidden until the LiveData emits true.
                val bannerVisible by itemModel.recurringPaymentsAvailable().observeAsState(false)
                val title = stringResource(R.string.vcf_screen_title, StringValue(R.string.vcf_stored_card_title).get())
                val listState = rememberLazyListState()
                // When this is true, the list shows only the recurring merchants.
                val toggleState = itemModel.subscriptionOnly().observeAsState(false)
                // The whole content column is described by the screen title for accessibility.
                Column(modifier = Modifier.semantics { contentDescription = title }) {
                    // The value is null until the first emission. Until then the column stays
                    // empty and only the overlay can show.
                    val storedCardData: StoredCardData? = itemModel.storedCardData().observeAsState().value
                    if (storedCardData != null) {
                        storedCardData.merchantsAndPaysList.merchants?.let {
                            // For String names, compareValues orders by character code, so "Zeta"
                            // sorts before "alpha".
                            merchants = it.sortedWith { first, second ->
                                compareValues(first.merchantName, second.merchantName)
                            }
                        }
                        // Filtering keeps the sorted order. For example, [A, B recurring, C
                        // recurring] gives [B, C].
                        recurringMerchants = merchants.filter {
                            it.transaction.transactionType == TransactionType.SCHEDULED_RECURRING
                        }
                        PlaceholderScreen()
                        // This test uses the full list, so with the toggle on and no recurring
                        // merchants the list appears with no rows.
                        if (merchants.isNotEmpty()) {
                            if (bannerVisible) {
                                VcfBanner(itemModel)
                            }
                            Divider(color = Color.LightGray, thickness = 0.5.dp)
                            // The weight makes the list fill the remaining height and scroll
                            // instead of overflowing. The content padding adds the navigation bar
                            // inset after the last row.
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                state = listState,
                                contentPadding = WindowInsets.navigationBars.asPaddingValues()
                            ) {
                                // The source list is picked again on every recomposition, so
                                // flipping the toggle swaps the rows in place.
                                items(if (toggleState.value) recurringMerchants else merchants) { merchant ->
                                    MerchantRow(merchant, navController, paymentViewModel, itemModel)
                                }
                            }
                        } else {
                            // The empty state takes its title, message and font family, with the
                            // font family coming from the ItemModel.
                            EmptyState(
                                StringValue(R.string.vcf_empty_stored_card_title).get(),
                                StringValue(R.string.vcf_empty_stored_card_message).get(),
                                itemModel.fontFamily()
                            )
                        }
                    }
                }
                // Drawn last in the Box, the overlay sits above the content and is centred.
                LoadingOverlay(isLoading)
            }
        }
    }
    // Keyed on Unit, the effect runs once per entry into composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.tracker.track(StoredCardsScreenEvent)
    }
}
