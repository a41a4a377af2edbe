package com.pelvinex.android.vdca.app.fraudreview

import android.app.Activity
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.compose.PurchaseData
import com.pelvinex.android.vdca.app.compose.VivaTransactionArgs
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
        startData.response.transactions.indexOfFirst { it.transactionId == transactionArgs.transactionId })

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

    /** Records the answer for [transaction]; a not recognized transaction joins the list of reported ones. */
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
