package com.pelvinex.android.vdca.app.status

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.pelvinex.android.vdca.app.navigation3.PausePaymentsAction
import com.pelvinex.android.vdca.app.navigation3.StatusToggleNavigation
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.text3.Heading
import com.pelvinex.android.vdca.app.text3.Subtitle
import com.pelvinex.android.vdca.app.text3.VisaTheme
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Result screen shown after a recurring payment was paused or resumed (PaymentScreens navigates here once the
 * payment status was set). Its button returns to the payment lists (PausePaymentsAction, which records the
 * paused/resumed event from the message shown); back returns to the payment's details (StatusToggleNavigation,
 * which posts the confirmation-closed event).
 */
@Composable
fun PaymentStatusContent(
    navController: NavHostController,
    paymentViewModel: PaymentViewModel,
    itemModel: ItemModel,
) {
    val paused = paymentViewModel.getPaymentStatus() != PaymentStatus.ACTIVE
    val messageRes = if (paused) R.string.vcf_payments_paused else R.string.vcf_payments_resumed
    val detailRes =
        if (paused) R.string.vcf_recurring_payment_resumes_automatically else R.string.vcf_payments_resumed_message_text
    VisaTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.visaColors.white)
                .padding(24.dp)
        ) {
            Heading(stringResource(messageRes))
            Spacer(Modifier.height(8.dp))
            Subtitle(stringResource(detailRes))
            Spacer(Modifier.weight(1f))
            ButtonUi(
                state = ButtonUiState(
                    label = StringValue(R.string.vcf_dismiss_button),
                    onClick = PausePaymentsAction(itemModel, navController, messageRes),
                ),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        BackHandler { StatusToggleNavigation(paymentViewModel, itemModel, navController)() }
    }
}
