/*
 * Renders a scrollable screen of one merchant transaction's details, followed by a row that may
 * hold a pause or resume action button. The class is itself a composable function of
 * PaddingValues, so an instance can be passed wherever such a lambda is expected. Its invoke
 * forwards to Content, which composes everything.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails

/**
 * The four constructor values are captured once and passed unchanged to the child composables on
 * every recomposition.
 */
internal class RecurringPaymentsContent(
    private val navController: NavController,
    private val viewModel: PaymentViewModel,
    private val transactionDetails: MerchantTransactionDetails,
    private val actions: ItemModel
    ) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(values: PaddingValues) {
        Content(values)
    }

    @Composable
    fun Content(values: PaddingValues) {
        // Calling rememberScrollState inside the composition keeps the scroll offset across
        // recompositions of this column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The detail section receives the same navController, view model and ItemModel as the
            // action button below, so both work against shared state.
            transactionDetailsContent(
                navController = navController,
                paymentViewModel = viewModel,
                details = transactionDetails,
                itemModel = actions
            )

            Spacer(Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The button appears only when both checks pass: the raw transaction type is
                // SCHEDULED_RECURRING and vspsFeatureEnabled is true. For a one-time transaction,
                // or when the flag is off, the row stays empty.
                if(
                    transactionDetails.rawMerchantsVcfTransaction.transactionType == TransactionType.SCHEDULED_RECURRING
                    && transactionDetails.vspsFeatureEnabled
                ) {
                    // Keyed call into ItemModel for this instance
                    ItemModel.dispatch(
                        arrayOf<Any?>(actions),
                        -2036192977,
                        2036192978,
                        System.identityHashCode(actions)
                    )
                    // The status is read during composition, so the label tracks whatever
                    // getPaymentStatus returns at that moment. ACTIVE gives the pause text; any
                    // other status gives the resume text.
                    if (viewModel.getPaymentStatus() == PaymentStatus.ACTIVE) {
                        actionButtonSection(
                            navController,
                            actions,
                            viewModel,
                            StringValue.invoke(R.string.vcf_pause_recurring_payments_text)
                        )
                    } else {
                        actionButtonSection(
                            navController,
                            actions,
                            viewModel,
                            StringValue.invoke(R.string.vcf_resume_recurring_payments_text)
                        )
                    }
                }
            }
        }
    }
}
