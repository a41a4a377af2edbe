/*
 * Shows a back bar and a list of stored payment options taken from a view model's observed card
 * data. WalletContent reads that data as Compose state and renders nothing below the back bar
 * until a non-null value arrives. It then shows an accessibility title surface and either a lazy
 * list of PayCard rows or an empty-state message. Pressing back pops the navigation stack, and a
 * one-shot effect posts an app event when the screen first composes.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.rememberImagePainter
import com.pelvinex.android.vdca.app.text3.BodyText as LabelText
import com.pelvinex.android.vdca.app.text3.VisaTheme as ScreenContainer
import com.pelvinex.android.vdca.app.events.AppEvent
import com.pelvinex.android.vdca.app.eventbus.EventBuses
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen as BackNavigationBar
import com.pelvinex.android.vdca.app.payment2.ItemModel as WalletViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.StoredCardData
import com.pelvinex.mobileEnablement.cardonfile.model.VCFPay
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Draws an empty full-width surface in the primary colour whose only job is to carry an
 * accessibility pane title. The title is built by formatting the digital wallet title string into
 * the screen title string.
 */
@Composable
fun PaneTitleScreen() {
    val paneDescription =
        stringResource(R.string.vcf_screen_title, StringValue(R.string.vcf_digital_wallet_title).get())

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Setting paneTitle lets accessibility services announce this pane when it appears
                // or changes.
                paneTitle = paneDescription
            },
        color = MaterialTheme.visaColors.material.primary
    ) {
    }
}

/**
 * Renders one payment option as an 80dp row on white: a logo, then the name, then a spacer.
 */
@Composable
fun PayCard(pay: VCFPay) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.visaColors.white,
        contentColor = Color.Black
    ) {
        Row(
            modifier = Modifier
                .padding(start = 24.dp, end = 24.dp)
                .height(80.dp)
                .semantics(mergeDescendants = true) {}
                .testTag(""),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The logo is loaded from pay.logo through Coil with null placeholder and error
            // images, so the 48 by 31dp area stays blank while loading or after a failure.
            Image(
                painter = rememberImagePainter(
                    data = pay.logo,
                    builder = {
                        placeholder(null)
                        error(null)
                    }
                ),
                contentDescription = StringValue(R.string.vcf_content_description_card_art).get(),
                modifier = Modifier
                    .height(31.dp)
                    .width(48.dp)
                    .semantics {}
                    .testTag("")
            )
            val name = pay.payName
            LabelText(
                name,
                Modifier
                    .padding(start = 12.dp)
                    .testTag("")
            )
            // The weighted spacer takes all remaining width, which keeps the logo and name packed
            // at the start instead of being pushed apart by SpaceBetween.
            Spacer(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )
        }
    }
}

/**
 * Composes the wallet screen from the view model's stored card data and uses the nav controller
 * only for back navigation.
 */
@Composable
fun WalletContent(navController: NavController, viewModel: WalletViewModel) {
    ScreenContainer(content = {
        Column {
            BackNavigationBar({ navController.popBackStack() })
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // This local is recreated as empty on every recomposition, then refilled from the
                // latest observed data.
                var pays: List<VCFPay> = emptyList()
                Column {
                    val storedCardData: StoredCardData? =
                        viewModel.storedCardData().observeAsState().value
                    // observeAsState yields null until the LiveData has a value, so no title, list
                    // or empty state is drawn before that.
                    if (storedCardData != null) {
                        // A null pays list leaves pays empty, which leads to the empty state
                        // rather than a crash.
                        if (storedCardData.merchantsAndPaysList.pays != null) {
                            pays = storedCardData.merchantsAndPaysList.pays!!
                        }
                        PaneTitleScreen()
                        if (pays.isNotEmpty()) {
                            // weight(1f) makes the list take the height left in the Column below
                            // the title surface, so the list scrolls inside that space.
                            LazyColumn(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(MaterialTheme.visaColors.white)
                            ) {
                                items(pays) { pay ->
                                    PayCard(pay)
                                }
                            }
                        } else {
                            // Shown when the data has arrived but holds no payment options, using
                            // the view model's font family for its text.
                            EmptyState(
                                StringValue(R.string.vcf_empty_digital_wallet_title).get(),
                                StringValue(R.string.vcf_empty_digital_wallet_message).get(),
                                viewModel.fontFamily()
                            )
                        }
                    }
                }
            }
        }
    })

    // Keying on Unit runs this once when WalletContent enters composition, not on recomposition,
    // so the event fires even if the card data has not loaded yet.
    LaunchedEffect(Unit) {
        EventBuses.appEvents().post(AppEvent.WalletScreenShown)
    }
}
