package com.pelvinex.android.vdca.app.fraudreview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.compose.CardState
import com.pelvinex.android.vdca.app.compose.LetsReviewSceneState
import com.pelvinex.android.vdca.app.compose.TransactionData
import com.pelvinex.android.vdca.app.fraudalertui.VFAErrorException
import com.pelvinex.android.vdca.app.mj.ErrorDataModel
import com.pelvinex.android.vdca.app.result.SceneResult
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.mi.UiStateHolder
import com.pelvinex.android.vdca.app.result.AlertRepositoryAdapter
import com.pelvinex.android.vdca.app.result.ErrorDialogFactory
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAFraudTransaction
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAFraudType
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAReportFraudDetailsRequest

/**
 * View model of the "let's review" scene of the fraud review flow (see
 * [com.pelvinex.android.vdca.app.compose.LetsReviewSceneState]); built by the view model module.
 */
class FraudReviewViewModel(
    private val uiStateHolder: UiStateHolder,
    private val startData: StartData,
    private val alertRepositoryAdapter: AlertRepositoryAdapter,
    private val resultSender: ResultSender,
    private val errorDialogFactory: ErrorDialogFactory,
) : ViewModel() {

    /** Navigation the screen runs with its navigator (the detail of a transaction, or back). */
    val navigationEvents = createNavigatorFlow()

    /** The transaction whose detail the screen opens next (reset by the screen once opened). */
    val selectedTransactionId = MutableStateFlow<String?>(null)

    /** The dialog of a report that failed (the screen shows it until the user closes it). */
    val errorState = MutableStateFlow<ErrorDataModel?>(null)

    /**
     * The review list: every transaction of the alert, marked not recognized when the user reported it
     * (see [UiStateHolder.itemsState]), else recognized; each opens its detail.
     */
    val uiState: Flow<LetsReviewSceneState> =
        uiStateHolder.itemsState.map { reported ->
            val reportedIds = reported.map { it.transactionId }.toSet()
            LetsReviewSceneState(
                title = StringValue(R.string.vfa_lets_review_title),
                subtitle = StringValue(R.string.vfa_lets_review_subtitle),
                cardItems = startData.response.transactions.map { transaction ->
                    val notRecognized = transaction.transactionId in reportedIds
                    val data = TransactionData(
                        title = StringValue(transaction.merchantName.orEmpty()),
                        subtitle = StringValue(transaction.transactionTime),
                        status = StringValue(if (notRecognized) R.string.vfa_lets_review_recognized_card_negative
                            else R.string.vfa_lets_review_recognized_card_positive),
                        value = StringValue(String.format(Locale.getDefault(), "%.2f %s",
                            transaction.transactionAmount, transaction.transactionCurrency)),
                        buttonState = ButtonUiState(
                            label = StringValue(R.string.vfa_lets_review_recognized_card_change_selection),
                            onClick = { selectedTransactionId.value = transaction.transactionId },
                        ),
                    )
                    if (notRecognized) CardState.TransactionCard.NotRecognized(data)
                    else CardState.TransactionCard.Recognized(data)
                },
                submitButton = ButtonUiState(StringValue(R.string.vfa_lets_review_submit_btn), onClick = { submit() }),
                backButton = ButtonUiState(
                    StringValue(R.string.vfa_transaction_detail_bottomsheet_back_btn_accessibility),
                    onClick = { navigationEvents.setCallbackOnce { it.navigateUp() } },
                ),
            )
        }

    /**
     * Reports the answers through the flow's gateway (the not recognized transactions and where the card is, see
     * [UiStateHolder]), then ends the flow; a failed report shows its dialog and the review stays.
     */
    private fun submit() {
        viewModelScope.launch {
            val reported = uiStateHolder.itemsState.value
            try {
                alertRepositoryAdapter.fetchAlert(VFAReportFraudDetailsRequest(startData.encPayload, reported.isNotEmpty(),
                    VFAFraudType.valueOf(uiStateHolder.modeState.value.name), reported.map { VFAFraudTransaction(it.transactionId) }))
                resultSender.submit(SceneResult())
            } catch (e: VFAErrorException) {
                errorState.value = errorDialogFactory.mapError(e, startData.response.caseNumber, null, null)
            }
        }
    }
}
