package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.StyledText
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.theme.visa_theme.VisaGrey40
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors

/**
 * The Recurring Payment composable.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun recurringPaymentCard(
    controller: NavController,
    itemModel: ItemModel,
    paymentViewModel: PaymentViewModel,
    merchant: VCFMerchant
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                this.testTagsAsResourceId = true
            },
        color = MaterialTheme.visaColors.white,
    ) {
        val card = Modifier.padding(
            start = 16.dp, end = 16.dp
        ).semantics(mergeDescendants = true) {
            this.testTagsAsResourceId = true
        }.testTag("")

        val auxA = card
            .fillMaxWidth()
            .clickable {
                paymentViewModel.onMerchantSelected(merchant, itemModel, controller)
            }
        Row(
            auxA, verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Computed but not used.
            ColorUtils.blendARGB(
                MaterialTheme.visaColors.material.primary.copy(alpha = 0.8f).toArgb(),
                MaterialTheme.visaColors.material.onPrimary.copy(alpha = 0.8f).toArgb(),
                0.8f
            )
            Column(
                modifier = Modifier
                    .weight(8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StyledText(
                    merchant.merchantName,
                    Modifier
                        .testTag("")
                        .padding(start = 12.dp, top = 7.dp, bottom = 5.dp),
                    style = TextStyle(
                        fontSynthesis = FontSynthesis.Weight,
                        fontFamily = itemModel.fontFamily()
                    )
                )
                Row(
                    Modifier.padding(end = 12.dp, bottom = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Text(
                        text = itemModel.formatDate(merchant.transaction.timestamp, currentLocale()),
                        modifier = Modifier
                            .padding(start = 12.dp)
                            .semantics {
                                this.testTagsAsResourceId = true
                            }
                            .testTag("")
                            .weight(1f, true),
                        color = VisaGrey40,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400
                    )
                }
                Row(
                    Modifier.padding(end = 12.dp, bottom = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_recurring),
                        contentDescription = stringResource(R.string.vcf_recurring_payment_title),
                        modifier = Modifier
                            .padding(start = 12.dp, end = 6.dp)
                            .size(18.dp)
                            .semantics {
                                this.testTagsAsResourceId = true
                            }
                            .testTag(""),
                        tint = Color.Gray
                    )
                    StyledText(
                        itemModel.formatAmount(
                            currentLocale(),
                            merchant.transaction.currencySymbol,
                            merchant.transaction.amount.toString()
                        ),
                        Modifier
                            .testTag("")
                            .wrapContentSize(),
                        style = TextStyle(
                            fontSynthesis = FontSynthesis.Weight,
                            fontFamily = itemModel.fontFamily()
                        )
                    )
                }
            }
            Icon(
                painter = painterResource(R.drawable.ic_baseline_arrow_forward),
                contentDescription = null,
                modifier = Modifier
                    .size(14.dp)
                    .semantics {
                        this.testTagsAsResourceId = true
                    }
                    .testTag("")
            )
        }
    }
}
