package com.pelvinex.android.vdca.app.fraudreview

import android.app.Activity
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.compose.LabeledData
import com.pelvinex.android.vdca.app.destinations2.RouteDestination
import com.pelvinex.android.vdca.app.compose.PurchaseData
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs
import com.pelvinex.android.vdca.app.compose.KeyValueData
import com.pelvinex.android.vdca.app.compose.PurchaseDetailSceneConfig
import com.pelvinex.android.vdca.app.compose.RecognizeState
import com.pelvinex.android.vdca.app.compose.VivaTransactionState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import java.util.Locale
import kotlinx.coroutines.flow.combine
import com.pelvinex.android.vdca.app.mh.ResultSender
import com.pelvinex.android.vdca.app.mi.UiStateHolder
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.result.AlertStateStore
import com.pelvinex.android.vdca.app.result.ConstantTable
import com.pelvinex.android.vdca.app.result.CurrencyFormatter
import com.pelvinex.android.vdca.app.result.TimestampFormatter
import com.pelvinex.android.vdca.app.sheet.BottomSheetTextState
import com.pelvinex.android.vdca.app.viva.StartData
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFATransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Detail scene of one transaction of a fraud alert: loads the order insight (OID) data of the transaction given by
 * [transactionArgs], keeps the user's "recognized / not recognized" answer and hands activity, link and navigation
 * actions to the screen.
 */
class PurchaseDetailViewModel(
    private val startData: StartData,
    private val currencyFormatter: CurrencyFormatter,
    private val constantTable: ConstantTable,
    private val timestampFormatter: TimestampFormatter,
    private val alertStateStore: AlertStateStore,
    private val transactionArgs: VivaTransactionArgs,
    private val uiStateHolder: UiStateHolder,
    private val resultSender: ResultSender,
) : ViewModel() {

    /** The user's answer for the shown transaction: `true` recognized, `false` not recognized, unset before. */
    class Selection {
        private val answer = MutableStateFlow<Boolean?>(null)

        fun isSet(): Boolean = answer.value != null

        fun answerFlow(): StateFlow<Boolean?> = answer

        fun set(recognized: Boolean) {
            answer.value = recognized
        }
    }

    /** Flows fed with the states of the OID request (see [AlertFlowCollector]). */
    class Pager {
        private val response = MutableStateFlow<VisaOIDResponse?>(null)
        private val loading = MutableStateFlow(false)
        private val error = MutableStateFlow<Throwable?>(null)

        fun responseFlow(): MutableStateFlow<VisaOIDResponse?> = response

        fun loadingFlow(): MutableStateFlow<Boolean> = loading

        fun errorFlow(): MutableStateFlow<Throwable?> = error
    }

    /** The fraud details the flow was started with. */
    class VfaData(private val state: MutableStateFlow<VFAGetFraudDetailsResponse>) {
        fun current(): VFAGetFraudDetailsResponse = state.value
    }

    /** A dialog the screen shows: the back dialog while no answer is given, or the leave-app confirmation. */
    sealed class PendingAlert {
        object ReviewBack : PendingAlert()

        class Leave(val onConfirm: () -> Unit) : PendingAlert()
    }

    val selection = Selection()
    val pager = Pager()
    private val vfaData = VfaData(MutableStateFlow(startData.response))
    private val selectedIndex = MutableStateFlow(
        // the purchase detail that the flow starts at (no transaction named) shows the alert's first purchase
        if (transactionArgs.transactionId.isEmpty()) 0
        else startData.response.transactions.indexOfFirst { it.transactionId == transactionArgs.transactionId })

    /** The bottom sheet shown over the details, `null` when hidden. */
    val loadingDialog = MutableStateFlow<BottomSheetTextState?>(null)
    val sheetUiState: StateFlow<BottomSheetTextState?> get() = loadingDialog

    /** PDF data of the loaded OID response. */
    val pendingMessageState = MutableStateFlow<String?>(null)
    val pendingMessageFlow: StateFlow<String?> get() = pendingMessageState

    val loadingState: Flow<LoadingState2> get() = pager.loadingFlow().map { LoadingState2(it) }

    val activityActions = MutableStateFlow<((Activity?) -> Unit)?>(null)
    val activityEvents: StateFlow<((Activity?) -> Unit)?> get() = activityActions
    val fallbackUriHandlerActions = MutableStateFlow<((UriHandler) -> Unit)?>(null)
    val linkEvents: StateFlow<((UriHandler) -> Unit)?> get() = fallbackUriHandlerActions
    val navigationEvents = createNavigatorFlow()
    val browserActions = MutableStateFlow<((UriHandler) -> Unit)?>(null)
    val browserEvents: StateFlow<((UriHandler) -> Unit)?> get() = browserActions

    /**
     * The screen state of the selected transaction: its details with the order insights loaded for it (the items and
     * the number of its digital receipt), the recognize question and the back button.
     */
    val uiStateFlow: Flow<VivaTransactionState?> =
        combine(TransactionFlow(selectedIndex, this), selection.answerFlow(), pager.responseFlow()) { transaction, answer, insights ->
            val receipt = insights?.purchaseInquiryInformation?.digitalReceipt
            val location = listOfNotNull(transaction.merchantCity, transaction.merchantState, transaction.merchantCountryCode)
                .joinToString(", ")
            val purchaseData = PurchaseData(
                amount = StringValue(String.format(Locale.getDefault(), "%.2f %s",
                    transaction.transactionAmount, transaction.transactionCurrency)),
                merchantName = transaction.merchantName?.let { StringValue(it) },
                merchantNameString = transaction.merchantName,
                date = StringValue(timestampFormatter.formatTimestamp(transaction.transactionTime)),
                physicalLocation = if (location.isEmpty()) null else StringValue(location),
                card = null,
                keyValuesViva = listOfNotNull(transaction.transactionStatus?.let {
                    KeyValueData(StringValue(R.string.vfa_detail_transaction_status), StringValue(it)) }),
                keyValuesOid = receipt?.orderDetails?.item.orEmpty().map { item ->
                    KeyValueData(StringValue(item.itemDescription.orEmpty()), StringValue(item.price?.let {
                        String.format(Locale.getDefault(), "%.2f %s", it.amount, it.currency) }.orEmpty()))
                },
                digitalReceiptData = receipt?.orderNumber?.let { LabeledData(StringValue(R.string.vfa_detail_digital_receipt), it) },
                phoneData = null,
                websiteData = null,
                amountBottomSheet = {},
                locationBottomSheet = {},
            )
            val multiple = startData.response.transactions.size > 1
            VivaTransactionState(
                title = StringValue(if (multiple) R.string.vfa_transaction_detail_multiple_title
                    else R.string.vfa_transaction_detail_single_title),
                subtitle = StringValue(R.string.vfa_transaction_detail_subtitle),
                recognize = RecognizeState(
                    title = StringValue(R.string.vfa_transaction_detail_recognize_title),
                    yes = RecognizeButtonUiState(StringValue(R.string.vfa_transaction_detail_recognize_positive_btn),
                        answer == true, ConfirmAlertAction(this, transaction, purchaseData)),
                    no = RecognizeButtonUiState(StringValue(R.string.vfa_transaction_detail_recognize_negative_btn),
                        answer == false, DismissAlertAction(this, transaction, purchaseData)),
                ),
                purchaseDetailSceneConfig = PurchaseDetailSceneConfig(StringValue(R.string.vfa_detail_title), purchaseData),
                backButton = ButtonUiState(
                    label = StringValue(R.string.vfa_transaction_detail_bottomsheet_back_btn_accessibility),
                    onClick = { onBackPressed() },
                ),
            )
        }
    val alertState = MutableStateFlow<PendingAlert?>(null)

    init {
        viewModelScope.launch {
            TransactionFlow(selectedIndex, this@PurchaseDetailViewModel).collectLatest { transaction ->
                val payload = transaction.encOIDPayload ?: return@collectLatest
                AlertFlow(alertStateStore.fetchAlerts(payload), this@PurchaseDetailViewModel).collect()
            }
        }
        viewModelScope.launch {
            pager.responseFlow().collect(PdfDataCollector(this@PurchaseDetailViewModel))
        }
    }

    /**
     * Records the answer for [transaction]; a not recognized transaction joins the list of reported ones. The answer moves
     * on: from a transaction of the review back to the review, else to the review (recognized) or to where the card is.
     */
    fun updateSelection(transaction: VFATransaction, alert: PurchaseData, recognized: Boolean) {
        selection.set(recognized)
        uiStateHolder.itemsState.update { items ->
            val others = items.filter { it.transactionId != transaction.transactionId }
            if (recognized) others else others + SimplifiedTransactionData(
                transactionId = transaction.transactionId,
                merchantName = alert.merchantName ?: StringValue(transaction.merchantName.orEmpty()),
                merchantNameString = alert.merchantNameString ?: transaction.merchantName.orEmpty(),
                date = alert.date ?: StringValue(transaction.transactionTime),
                amount = alert.amount,
            )
        }
        setCallbackOnce(navigationEvents, if (transactionArgs.isReview) PopBackStackAction
            else if (recognized) { navigator -> navigator.navigate(RouteDestination) } else NavigateLambda)
    }

    fun showReviewBackDialog() {
        alertState.value = PendingAlert.ReviewBack
    }

    /** Asks the user to confirm leaving the app; [action] runs once confirmed. */
    fun requestLeave(action: () -> Unit) {
        alertState.value = PendingAlert.Leave {
            alertState.value = null
            action()
        }
    }

    fun onBackPressed() = CheckAndRouteAction(this).invoke()

    fun onSheetDismissed() {
        loadingDialog.value = null
    }

    companion object {
        @JvmStatic
        fun getVfaData(owner: PurchaseDetailViewModel): VfaData = owner.vfaData

        /** Accessor of the sheet state of the view model in `args[0]`; the numbers are the caller's keys. */
        @JvmStatic
        fun lookup(args: Array<Any?>, key: Int, salt: Int, hash: Int): Any =
            (args[0] as PurchaseDetailViewModel).loadingDialog
    }
}
