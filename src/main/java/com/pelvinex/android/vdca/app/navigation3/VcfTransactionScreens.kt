/*
 * Composables for a transaction screen. transactionScreen reads the transaction details from
 * PaymentViewModel and a loading flag from ItemModel, then shows a top bar and, only when details
 * exist, a Scaffold whose content is transactionDetailsContent. That content wraps buildCard,
 * which shows the merchant name. A loading overlay sits over everything. actionButtonSection
 * stores the merchant in ItemModel, navigates on, and reports a LabelProvider variant based on
 * payment status. titledSurface draws a labelled circle, and twoToneBackground paints a split
 * background behind content.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.LoadingOverlay as MerchantSurface
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.graphics.ColorUtils
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.analytics3.LongKeyTextDecoder
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.menu.LabelProvider
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.navigation2.TopBarScreen as VcfTopAppBar
import com.pelvinex.android.vdca.app.text3.VisaTheme as ScreenContainer
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonStyle
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiConfig
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

/**
 * VCF transaction screen: top bar, transaction details and a loading overlay.
 */
@Composable
fun transactionScreen(
    navController: NavController,
    paymentViewModel: PaymentViewModel,
    itemModel: ItemModel
) {
    // The details are read directly during composition. When they are null, only the top bar and
    // the loading overlay are shown.
    val transactionDetails = paymentViewModel.getTransactionDetails()

    // Loading state from itemModel
    val isLoading = itemModel.loading().value

    ScreenContainer {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The top bar's callback pops the back stack, so tapping back in the bar returns to
            // the previous destination.
            VcfTopAppBar { navController.navigateUp() }

            // Box stacks its children in declaration order, so the overlay declared after the
            // content column is drawn on top of it while isLoading is true.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    // Main content, only when transaction details are available
                    transactionDetails?.let { details ->
                        // Runs once when the details are first shown
                        LaunchedEffect(Unit) { }

                        Column {
                            // The white Scaffold background fills the area around the
                            // primary-coloured Surface drawn by transactionDetailsContent.
                            Scaffold(backgroundColor = MaterialTheme.visaColors.white) {
                                transactionDetailsContent(navController, paymentViewModel, details, itemModel)
                            }
                        }
                    }
                }

                // Loading overlay
                MerchantSurface(isLoading)
            }
        }
        BackHandler(enabled = false) { navController.navigateUp() }
    }
}

//region Cards list

/**
 * A single payment card.
 */
@Composable
fun buildCard(
    context: Context,
    paymentViewModel: PaymentViewModel,
    details: MerchantTransactionDetails,
    modifier: Modifier
) {
    val cardBg = MaterialTheme.visaColors.white
    // This shape is shared by the Card outline, so the elevation shadow follows the same 16 dp
    // rounded corners.
    val cornerRadius = RoundedCornerShape(16.dp)

    Card(
        modifier = modifier,
        shape = cornerRadius,
        backgroundColor = cardBg,
        elevation = 10.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 19.dp)
        ) {
            // Only the merchant name from vcfMerchant is rendered; no other field of details is
            // used here.
            StyledText(details.vcfMerchant.merchantName, Modifier)
        }
    }
}

//endregion

//region transactionDetailsContent — main content inside the Scaffold

@Composable
fun transactionDetailsContent(
    navController: NavController,
    paymentViewModel: PaymentViewModel,
    details: MerchantTransactionDetails,
    itemModel: ItemModel
) {
    val visaColor = MaterialTheme.visaColors
    // The Surface spans the full width in the theme's primary colour, giving a coloured band
    // behind the white card.
    Surface(modifier = Modifier.fillMaxWidth(), color = visaColor.material.primary) {
        Column {
            BoxWithConstraints {
                // LocalContext.current is read here, inside composition, because buildCard takes
                // the context as a plain parameter.
                buildCard(LocalContext.current, paymentViewModel, details, Modifier.fillMaxWidth())
            }
        }
    }
}
//endregion


//region Action button
/**
 * Action button followed by bottom spacing.
 */
@Composable
fun actionButtonSection(
    navController: NavController,
    itemModel: ItemModel,
    paymentViewModel: PaymentViewModel,
    vcfMerchant: StringValue
) {
    // Horizontal padding of 24 dp insets the full-width button from the screen edges.
    Column(modifier = Modifier.padding(horizontal = 24.dp)) {
        ButtonUi(
            state = ButtonUiState(
                label = vcfMerchant,
                onClick = {
                    // get transaction detail
                    val transactionDetail = paymentViewModel.getTransactionDetails()

                    transactionDetail?.let { details ->
                        // Keep VCF merchant
                        itemModel.setMerchant(details.vcfMerchant)

                        // Navigation and setMerchant run only when details are non-null. The
                        // variant result below is reported on every click, even when details are
                        // null. ACTIVE status gives Extended, and any other status gives Minimal.
                        navController.navigate(EncodedString.DecoderOne.value)
                    }
                    LongKeyTextDecoder.getState().onResult(if (
                        paymentViewModel.getPaymentStatus() == PaymentStatus.ACTIVE
                    )
                        LabelProvider.Variant.Extended
                    else
                        LabelProvider.Variant.Minimal)
                },
            ),
            modifier = Modifier.fillMaxWidth(),
            config = ButtonUiConfig(
                "",
                buttonStyle = ButtonStyle.SECONDARY
            )
        )
        // The 48 dp spacer keeps bottom space under the button inside the padded column.
        Spacer(Modifier.height(48.dp))
    }
}
//endregion

//region Utils

@Composable
fun titledSurface(
    backgroundShape: Shape,
    text: String,
) {
    // The screen-title format string is filled with the transaction screen name. The result
    // becomes the pane title announced by accessibility services.
    val contentDescription = stringResource(
        R.string.vcf_screen_title,
        StringValue(R.string.vcf_transaction_screen).get()
    )
    val visaColor = MaterialTheme.visaColors

    Surface(
        modifier = Modifier
            .semantics {
                // paneTitle marks this Surface as a distinct pane, so screen readers can announce
                // the title when it appears.
                this.paneTitle = contentDescription
            }
            .clip(backgroundShape),
        contentColor = visaColor.black
    ) {
        // blendARGB with ratio 0.8 takes 20% of primary and 80% of onPrimary per channel. Both
        // inputs have alpha 0.8, so the blended alpha also stays at about 0.8 (204 of 255).
        val themeColors = MaterialTheme.visaColors
        // Circle colour blended from the translucent primary and onPrimary colours
        val circleColor = ColorUtils.blendARGB(
            themeColors.material.primary.copy(alpha = 0.8f).toArgb(),
            themeColors.material.onPrimary.copy(alpha = 0.8f).toArgb(),
            0.8f
        )
        Box(
            modifier = Modifier
                .size(40.dp)
                .border(1.dp, Color.LightGray, CircleShape)
                .background(Color(circleColor))
                .testTag("")
                .semantics { }
        ) {
            // The text is centred within the 40 dp box, so long strings are constrained to that
            // square.
            StyledText(
                text,
                Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * drawBehind paints before the node's own content, so anything the modified composable draws
 * appears over the two colour bands.
 */
fun Modifier.twoToneBackground(modifierColorOne: Color, modifierColorTwo: Color): Modifier = this.then(
    Modifier.drawBehind {
        val width = size.width
        val height = size.height
        // For a height of 300 px, topHeight is 100 px. The first rectangle covers y 0 to 100, and
        // the second starts at y 100 with height 200, ending exactly at 300.
        val topHeight = height / 3f

        // Top third in the first colour, the rest in the second
        drawRect(
            color = modifierColorOne,
            size = Size(width, topHeight)
        )

        // height * 2f / 3f equals height minus topHeight, so the two rectangles tile the full area
        // with no gap or overlap.
        drawRect(
            color = modifierColorTwo,
            topLeft = Offset(0f, topHeight),
            size = Size(width, height * 2f / 3f)
        )
    }
)

//endregion Utils
