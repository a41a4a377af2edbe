/*
 * Builds the stacked rows of a transaction details card by wrapping each value in a
 * TransactionDetailsItemState and handing it to DetailCardContent, with thin gray Dividers between
 * rows. The date row and the payment status come from PaymentViewModel, and the raw values come
 * from MerchantTransactionDetails. String resources are resolved through either LocalContext or
 * the passed context. The date and card rows always render, while the method and status rows are
 * dropped when their source value is null.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.currentLocale
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvinex.android.vdca.app.navigation2.DetailCardContent
import com.pelvinex.android.vdca.app.navigation2.TransactionDetailsItemState
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

/**
 * A composable that displays the details content of a transaction.
 *
 * This composable is responsible for laying out the details of a transaction, such as the date,
 * card information, transaction type and, for scheduled recurring payments, the payment status.
 * It uses a [Column] to arrange the details in a vertical layout.
 *
 * @param card The [PaymentViewModel] containing the view state for the card.
 * @param details The [MerchantTransactionDetails] to display.
 * @param context The [Context] used to resolve the payment status label.
 */
@Composable
fun DetailsContentLambda(
    card: PaymentViewModel,
    details: MerchantTransactionDetails,
    context: Context,
) {
    // The Column adds no size or padding of its own, so rows stack from the top-start and take
    // their spacing only from DetailCardContent and the dividers.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The date row gets its text from the view model's formatDate for the current locale, and
        // the row name also serves as the icon's content description.
        DetailCardContent(
            transactionItem = TransactionDetailsItemState(
                rowIcon = R.drawable.ic_date,
                iconDescription = StringValue(R.string.vcf_date_text),
                rowName = StringValue(R.string.vcf_date_text),
                rowContent = StringValue(card.formatDate(details.formattedDate, currentLocale(), true)),
                contentColor = Color(0xFF808080)
            )
        )

        Divider(
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            color = Color.Gray,
            thickness = 0.5.dp
        )

        // The card's last digits fill the vcf_card_elipses format string, which is resolved
        // through LocalContext.current rather than the context parameter.
        DetailCardContent(
            transactionItem = TransactionDetailsItemState(
                rowIcon = R.drawable.ic_debit_card,
                iconDescription = StringValue(R.string.vcf_card_text),
                rowName = StringValue(R.string.vcf_card_text),
                rowContent = StringValue(
                    LocalContext.current.getString(
                        R.string.vcf_card_elipses, details.cardLastDigits
                    )
                ),
                contentColor = Color(0xFF808080)
            )
        )

        // This divider is drawn whether or not the method row below appears.
        Divider(
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            color = Color.Gray,
            thickness = 0.5.dp
        )

        // The idRes value is passed straight into StringValue as the row text, and a null value
        // removes the whole method row.
        val type = details.rawMerchantsVcfTransaction.transactionType.idRes
        if (type != null) {
            DetailCardContent(
                transactionItem = TransactionDetailsItemState(
                    rowIcon = R.drawable.ic_method,
                    iconDescription = StringValue(R.string.vcf_method_text),
                    rowName = StringValue(R.string.vcf_method_text),
                    rowContent = StringValue(type),
                    contentColor = Color(0xFF808080)
                )
            )
        }

        // The status row is only shown for scheduled recurring payments with VSPS enabled
        if (details.rawMerchantsVcfTransaction.transactionType == TransactionType.SCHEDULED_RECURRING &&
            details.vspsFeatureEnabled
        ) {
            // This divider sits inside the condition, so it appears for any eligible recurring
            // payment, even when the status row below is then skipped.
            Divider(
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = Color.Gray,
                thickness = 0.5.dp
            )

            // An ACTIVE status takes the first color, and every other status, null included, takes
            // the second.
            val statusColor =
                if (card.getPaymentStatus() == PaymentStatus.ACTIVE) Color(0xFF40996B) else Color(0xFFEA5151)

            // The status's value is used as a string resource id and resolved through the context
            // parameter. The bold, colored row is omitted when either the status or its value is
            // null.
            card.getPaymentStatus()?.value?.let { statusLabelId ->
                DetailCardContent(
                    transactionItem = TransactionDetailsItemState(
                        rowIcon = R.drawable.ic_status,
                        iconDescription = StringValue(R.string.vcf_status_text),
                        rowName = StringValue(R.string.vcf_status_text),
                        rowContent = StringValue(context.getString(statusLabelId)),
                        contentColor = statusColor,
                        textFontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}
