package com.pelvinex.android.vdca.app.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.fraudreview.PopBackStackAction
import com.pelvinex.android.vdca.app.fraudreview.PurchaseDetailViewModel
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUi
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.get
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.flow.MutableStateFlow

/** The purchase details of the shown transaction (its scene config). */
@Composable
fun ConfirmHeader(
    navigator: DestinationsNavigator,
    uiState: VivaTransactionState,
    fontFamily: FontFamily,
    args: VivaTransactionArgs,
) {
    ScreenComposables.showDetails(navigator, uiState.purchaseDetailSceneConfig, fontFamily, args)
}

/** The composables of the purchase detail scene. */
object ScreenComposables {
    /** Amount, merchant, date, location and the key-value rows of the scene's purchase data. */
    @Composable
    fun showDetails(
        navigator: DestinationsNavigator,
        sceneConfig: PurchaseDetailSceneConfig,
        fontFamily: FontFamily,
        args: VivaTransactionArgs,
    ) {
        val data = sceneConfig.purchaseData
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(text = data.amount.get(), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, fontFamily = fontFamily)
            data.merchantName?.let { Text(text = it.get(), fontSize = 18.sp, fontFamily = fontFamily) }
            data.date?.let { Text(text = it.get(), fontSize = 14.sp, fontFamily = fontFamily) }
            data.physicalLocation?.let { Text(text = it.get(), fontSize = 14.sp, fontFamily = fontFamily) }
            (data.keyValuesViva + data.keyValuesOid).forEach { row ->
                Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(text = row.key.get(), fontFamily = fontFamily)
                    Text(text = row.value.get(), fontFamily = fontFamily, fontWeight = FontWeight.W600)
                }
            }
            data.digitalReceiptData?.let { receipt ->
                LabeledDataContent(fontFamily, receipt) { Text(text = it.toString(), fontFamily = fontFamily) }
            }
            listOfNotNull(data.phoneData, data.websiteData).forEach { link ->
                LabeledDataContent(fontFamily, link) { ButtonUi(it as ButtonUiState, Modifier.fillMaxWidth()) }
            }
        }
    }
}

/** A labelled row of the purchase details: the label, then [content] drawn with the row's data. */
@Composable
fun LabeledDataContent(fontFamily: FontFamily, labeledData: LabeledData<*>, content: @Composable (Any?) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Text(text = labeledData.label.get(), fontFamily = fontFamily, fontSize = 14.sp)
        content(labeledData.data)
    }
}

/** The sheet's back button. */
@Composable
fun ConfirmFooter(uiState: VivaTransactionState) {
    ButtonContent(uiState).Content()
}

/**
 * Shows the dialog the view model asks for: the review-back dialog (leaving pops back to the list) or the
 * leave-app confirmation. Both close on dismiss.
 */
@Composable
fun AlertDialogHost(alertState: MutableStateFlow<PurchaseDetailViewModel.PendingAlert?>, navigationEvents:
    MutableStateFlow<((DestinationsNavigator) -> Unit)?>? = null) {
    val alert by alertState.collectAsState()
    when (val current = alert) {
        is PurchaseDetailViewModel.PendingAlert.ReviewBack -> AlertDialog(
            onDismissRequest = { alertState.value = null },
            title = { Text(stringResource(R.string.vfa_detail_review_back_dialog_title)) },
            text = { Text(stringResource(R.string.vfa_detail_review_back_dialog_text)) },
            confirmButton = {
                TextButton(onClick = {
                    alertState.value = null
                    navigationEvents?.setCallbackOnce(PopBackStackAction)
                }) { Text(stringResource(R.string.vfa_detail_review_back_dialog_positive)) }
            },
            dismissButton = {
                TextButton(onClick = { alertState.value = null }) {
                    Text(stringResource(R.string.vfa_detail_review_back_dialog_negative))
                }
            },
        )
        is PurchaseDetailViewModel.PendingAlert.Leave -> AlertDialog(
            onDismissRequest = { alertState.value = null },
            title = { Text(stringResource(R.string.vfa_detail_dialog_leaving_title)) },
            text = { Text(stringResource(R.string.vfa_detail_dialog_leaving_text)) },
            confirmButton = {
                TextButton(onClick = current.onConfirm) { Text(stringResource(R.string.vfa_detail_dialog_leaving_positive)) }
            },
            dismissButton = {
                TextButton(onClick = { alertState.value = null }) {
                    Text(stringResource(R.string.vfa_detail_dialog_leaving_negative))
                }
            },
        )
        null -> {}
    }
}
