/*
 * Builds the stored card screen in Compose from the view model's observed data. The top bar comes
 * first, then a full-size column that holds the card header and a scrollable list of rows. Each
 * row's visibility comes from view model flags or from the stored card's lists. Taps on the rows
 * hand off to navigation action objects that share the given controller. The loading flag is read
 * once, at the start of composition, and passed to an overlay at the end.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.ToolbarBackListener
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Content of the stored card screen: the top bar, the card header and the
 * merchants, recurring payments and digital wallets rows.
 */
internal class StoredCardContent(
    private val viewModel: ItemModel,
    private val callbacks: ToolbarBackListener,
    private val controller: NavController
) {
    /**
     * Lets callers draw the screen by calling the instance like a function; it only forwards to
     * Content.
     */
    @Composable
    operator fun invoke() {
        Content()
    }

    @Composable
    fun Content() {
        Column {
            // The top bar sits in its own column beside the main column, so where it ends up is
            // decided by the caller's layout.
            TopBarScreen(ToolbarBackAction(callbacks))
        }
        // Takes the current loading value directly rather than through observeAsState.
        val isLoading = viewModel.loading().value
        Column(modifier = Modifier.fillMaxSize()) {
            // Starts as false, so the recurring payments row stays hidden until the LiveData first
            // emits true.
            val recurringPaymentsAvailable = viewModel.recurringPaymentsAvailable().observeAsState(false)
            Column {
                // Has no initial value, so it is null until the first emission, and the whole card
                // section below is skipped until then.
                val storedCard = viewModel.storedCardData().observeAsState().value
                if (storedCard != null) {
                    val paymentInstrument = storedCard.paymentInstrument
                    // Runs on every composition in which a stored card is present, before the
                    // header row, with the view model and its identity hash.
                    ItemModel.dispatch(
                        arrayOf<Any?>(viewModel),
                        -2036192977,
                        2036192978,
                        System.identityHashCode(viewModel)
                    )
                    CardRow(paymentInstrument, viewModel)
                    Column(
                        modifier = Modifier
                            .background(MaterialTheme.visaColors.white)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // Merchants row, only when the card has merchants
                        if (viewModel.merchantsVisible().observeAsState(true).value
                            && storedCard.merchantsAndPaysList.merchants != null
                        ) {
                            SubtitleListItem(
                                R.drawable.ic_merchant,
                                StringValue(R.string.vcf_stored_card_title).get(),
                                StringValue(R.string.vcf_stored_card_merchants_text).get(),
                                Modifier.clickable(onClick = NavigateToHomeAction(controller))
                            )
                            Divider(color = Color.Gray, thickness = 0.5.dp)
                        }
                        // This row depends only on the flag; unlike the other two rows, it checks
                        // no list on the stored card.
                        if (recurringPaymentsAvailable.value) {
                            SubtitleListItem(
                                R.drawable.ic_recurring,
                                StringValue(R.string.vcf_recurring_payment_title).get(),
                                StringValue(R.string.vcf_recurring_payment_subtitle).get(),
                                Modifier.clickable(onClick = NavigateToDetailsAction(viewModel, controller)),
                                stringResource(R.string.vcf_recurring_payment_title)
                            )
                            Divider(color = Color.Gray, thickness = 0.5.dp)
                        }
                        // Digital wallets row, only when the card has wallets
                        if (viewModel.digitalWalletsVisible().observeAsState(true).value
                            && storedCard.merchantsAndPaysList.pays != null
                        ) {
                            // Unlike the rows above, this row has no divider of its own; the
                            // divider after it closes the list.
                            SubtitleListItem(
                                R.drawable.ic_pays_wallet,
                                StringValue(R.string.vcf_digital_wallet_title).get(),
                                StringValue(R.string.vcf_digital_wallet_subtitle).get(),
                                Modifier.clickable(onClick = NavigateToSettingsAction(controller))
                            )
                        }
                        // Drawn whether or not any row is shown, so an empty list still ends with
                        // a divider.
                        Divider(color = Color.Gray, thickness = 0.5.dp)
                    }
                }
            }
            // Placed last in the full-size column, after the card section, and gets the loading
            // value read at the top.
            LoadingOverlay(isLoading)
        }
    }
}
