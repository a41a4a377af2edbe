package com.pelvinex.android.vdca.app.payment2

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterfaceFactory
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * View-model of the manage-payment (subscription) screens: holds the stop-payment SDK session, the
 * selected merchant, the paused state and the loading/error state the screens observe.
 */
class ItemModel(application: Application) : AndroidViewModel(application) {

    val tag: String = "ItemModel"

    private val loading = mutableStateOf(false)
    fun loading(): MutableState<Boolean> = loading

    private val errors = MutableLiveData<AlertErrors.AlertErrorType>()
    fun errors(): MutableLiveData<AlertErrors.AlertErrorType> = errors

    private val initialized = mutableStateOf(false)
    private var errorShown = false

    private val stoppedPayments = MutableLiveData<List<VSPStoppedPayment>>()
    fun stoppedPayments(): MutableLiveData<List<VSPStoppedPayment>> = stoppedPayments

    private val merchantFlow = MutableSharedFlow<VCFRawMerchant>(replay = 1)

    val eventChannel = Channel<PaymentState>(Channel.BUFFERED)
    fun paymentStateFlow(): Flow<PaymentState> = eventChannel.receiveAsFlow()

    val stopInstruction: MutableState<String?> = mutableStateOf(null)

    private var pauseStateValue = PauseState.STORED_CARD
    val pauseState: PauseState get() = pauseStateValue
    fun setPauseState(state: PauseState) {
        pauseStateValue = state
    }

    /** Leaves the paused / recurring-payment view and goes back to the stored-card view. */
    fun clearPausedState() {
        pauseStateValue = PauseState.STORED_CARD
    }

    private var merchantValue: VCFMerchant? = null
    val merchant: VCFMerchant? get() = merchantValue
    fun setMerchant(merchant: VCFMerchant?) {
        merchantValue = merchant
    }

    private var fontFamily: FontFamily = FontFamily.Default
    fun fontFamily(): FontFamily = fontFamily
    fun setFontFamily(fontFamily: FontFamily) {
        this.fontFamily = fontFamily
    }

    private var testScenario: VCFTestScenario? = null
    private var stopPaymentScenario: VSPTestScenario? = null
    private var encPayload: String = ""
    private var stopPaymentInterface: VisaStopPaymentInterface? = null

    fun setTestScenario(testScenario: VCFTestScenario?) {
        this.testScenario = testScenario
    }

    /** The stop-payment SDK simulates the failure case of the same name, if it has one. */
    fun applyTestScenario(testScenario: VCFTestScenario) {
        stopPaymentScenario = VSPTestScenario.values().firstOrNull { it.name == testScenario.name }
    }

    /** Starts the stop-payment SDK session for the payload the caller handed over. */
    fun processEncPayload(encPayload: String) {
        this.encPayload = encPayload
        loading.value = true
        stopPaymentInterface = VisaStopPaymentInterfaceFactory.createVisaStopPaymentInterface(
            StopPaymentListener(this), stopPaymentScenario)
    }

    /** Requests the list of paused (stopped) payments. */
    fun pausePayments() {
        val sdk = stopPaymentInterface ?: return
        loading.value = true
        sdk.getStoppedPayments(VSPGetStoppedPaymentsRequest(encPayload))
    }

    /** Selects the merchant again and reloads the stopped payments after a change of its state. */
    private fun refreshMerchant(merchant: VCFMerchant) {
        merchantValue = merchant
        pausePayments()
    }

    /** The error shown has been acknowledged: the next error may be shown again. */
    fun onErrorHandled() {
        errorShown = false
        loading.value = false
    }

    fun reportResult(error: VCFError?) {
        HttpLogger.log("$tag result " + (error?.description ?: "success"))
        errorShown = false
    }

    override fun onCleared() {
        eventChannel.close()
        super.onCleared()
    }

    enum class PauseState {
        STORED_CARD,
        PAUSED_PAYMENTS,
        RECURRING_PAYMENT
    }

    companion object {
        @JvmStatic
        fun tag(model: ItemModel): String = model.tag

        @JvmStatic
        fun initialized(model: ItemModel): MutableState<Boolean> = model.initialized

        @JvmStatic
        fun hasShownError(model: ItemModel): Boolean = model.errorShown

        @JvmStatic
        fun setErrorShown(model: ItemModel, shown: Boolean) {
            model.errorShown = shown
        }

        @JvmStatic
        fun stoppedPayments(model: ItemModel): MutableLiveData<List<VSPStoppedPayment>> = model.stoppedPayments

        @JvmStatic
        fun merchantFlow(model: ItemModel): MutableSharedFlow<VCFRawMerchant> = model.merchantFlow

        @JvmStatic
        fun eventChannel(model: ItemModel): Channel<PaymentState> = model.eventChannel

        /** Routes a call on the model: os[0] is the model, os[1] the merchant whose state changed. */
        @JvmStatic
        fun dispatch(os: Array<Any?>, n: Int, n2: Int, n3: Int): Any? {
            val model = os[0] as ItemModel
            (os.getOrNull(1) as? VCFMerchant)?.let { model.refreshMerchant(it) }
            return null
        }
    }
}
