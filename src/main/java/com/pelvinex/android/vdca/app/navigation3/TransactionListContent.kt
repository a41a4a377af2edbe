/*
 * Fills a lazy list with one clickable row per transaction, then appends one trailing item. Each
 * row's MerchantTransactionDetails is built from the card, the merchant, the locale-formatted
 * amount and the transaction itself. A click stores the details and the payment status in
 * PaymentViewModel and then navigates, so the destination can read what was stored.
 */
package com.pelvinex.android.vdca.app.navigation3

import com.pelvinex.android.vdca.app.merchantdetail.currentLocale
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

/**
 * Adds one transaction details item per transaction, followed by a trailing item.
 */
internal class TransactionListContent(
    private val transactions: List<VCFTransaction>,
    private val merchant: VCFMerchant?,
    private val card: PaymentInstrument2?,
    private val formatter: ItemModel,
    private val label: String,
    private val highlighted: Boolean,
    private val rawMerchant: VCFRawMerchant?,
    private val navController: NavController,
    private val actions: PaymentViewModel,
    private val fallbackLabel: String
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        addTransactionItems(scope)
    }

    fun addTransactionItems(scope: LazyListScope) {
        val transactions = transactions
        // The item count equals the list size. Because the key is null, items are identified by
        // position, and ListItemGetter derives each item's content type from the same list.
        scope.items(count = transactions.size, key = null, contentType = ListItemGetter(transactions)) { index ->
            val transaction = transactions[index]
            // When merchant is null, no content is emitted for any index, so only the trailing
            // item is visible.
            if (merchant != null) {
                // The stop payment period uses fallbackLabel when label is empty, so "" becomes
                // fallbackLabel and a non-empty label is kept as is.
                val transactionDetails =
                    MerchantTransactionDetails(
                        cardLastDigits = card?.last4.toString(),
                        cardBrand = card?.cardBrand.toString(),
                        vcfMerchant = merchant,
                        formattedAmount = formatter.formatAmount(
                            currentLocale(),
                            transaction.currencySymbol,
                            transaction.amount.toString()
                        ),
                        formattedDate = transaction.timestamp,
                        stopPaymentPeriod = label.ifEmpty { fallbackLabel },
                        vspsFeatureEnabled = highlighted,
                        rawMerchantsVcfTransaction = transaction,
                        rawMerchantName = rawMerchant?.rawMerchantName
                    )
                // the payment's card opens its details with the pause or resume action (BlockCipherDecoder)
                Box(Modifier.clickable {
                    // Both setters run before navigate, so the details and status are already set
                    // when the route is opened.
                    actions.setTransactionDetails(transactionDetails)
                    actions.setPaymentStatus(transaction.paymentStatus)
                    navController.navigate(EncodedString.BlockCipherDecoder.route())
                }) {
                    // The row body receives the same details object and formatter that the click
                    // hands to the view model.
                    transactionDetailsContent(
                        navController,
                        actions,
                        transactionDetails,
                        formatter
                    )
                }
            }
        }
        // This is added once after all transaction items, even for an empty list, so the list
        // always holds at least this item.
        scope.item(content = ComposableLambdas.spacerLambda)
    }
}
