package com.pelvinex.android.vdca.app.payment2

import android.app.Application
import android.content.res.Configuration
import com.pelvinex.app.vbaagent.R
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.merchants.CardOnFileRepository
import com.pelvinex.android.vdca.app.merchants.RawMerchantsRepository
import com.pelvinex.android.vdca.app.cardonfile.CardOnFileClient
import com.pelvinex.android.vdca.app.lookup.AlertErrors
import com.pelvinex.android.vdca.app.lookup.ErrorMapper
import com.pelvinex.android.vdca.app.navigation2.PaymentState
import com.pelvinex.mobileEnablement.cardonfile.model.StoredCardData
import com.pelvinex.mobileEnablement.cardonfile.model.TransactionType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchantsAndTransactionsRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileInterface
import com.pelvinex.mobileEnablement.cardonfilefeature.VisaCardOnFileListener
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterface
import com.pelvinex.mobileEnablement.visaStopPaymentFeature.VisaStopPaymentInterfaceFactory
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPMerchantInfo
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPReactivatePaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPTransactionInfo
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import com.pelvinex.android.common.utils.LocaleUtils
import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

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

    /**
     * Starts the stop-payment SDK session for the payload the caller handed over, and the card-on-file client's, which
     * lists the card's merchants ([storedCardData]).
     */
    fun processEncPayload(encPayload: String) {
        this.encPayload = encPayload
        loading.value = true
        stopPaymentInterface = VisaStopPaymentInterfaceFactory.createVisaStopPaymentInterface(
            StopPaymentListener(this), stopPaymentScenario).apply { initialize() }
        CardOnFileClient(merchantsListener, testScenario)
    }

    /** The card-on-file client's listener: once its session is up it asks for the merchants, which the screens show. */
    private val merchantsListener = object : VisaCardOnFileListener {
        override fun initializationSuccess(cofInterface: VisaCardOnFileInterface, response: VCFInitResponse) =
            cofInterface.getMerchantsAndPays(VCFMerchantsAndPaysRequest(encPayload))

        override fun merchantsAndPaysSuccess(cofInterface: VisaCardOnFileInterface, response: VCFMerchantsAndPaysResponse) =
            setStoredCardData(StoredCardData(response.merchantsAndPaysList, response.paymentInstrument))

        override fun initializationFailure(cofInterface: VisaCardOnFileInterface, error: VCFError) = showError(error)
        override fun merchantsAndPaysFailure(cofInterface: VisaCardOnFileInterface, error: VCFError) = showError(error)
        override fun merchantTransactionsFailure(cofInterface: VisaCardOnFileInterface, error: VCFError) = showError(error)

        private fun showError(error: VCFError) {
            loading.value = false
            errors.postValue(AlertErrors.AlertErrorType(ErrorMapper.toAlertUseCase(error.type), error))
        }
    }

    /** Requests the list of paused (stopped) payments. */
    fun pausePayments() {
        val sdk = stopPaymentInterface ?: return
        loading.value = true
        sdk.getStoppedPayments(VSPGetStoppedPaymentsRequest(encPayload))
    }

    /** Asks the stop-payment SDK to stop (pause) the recurring payment of the transaction in [details]. */
    fun pausePayment(details: MerchantTransactionDetails) {
        val sdk = stopPaymentInterface ?: return
        val merchant = details.vcfMerchant
        val transaction = details.rawMerchantsVcfTransaction
        loading.value = true
        sdk.stopPayment(
            VSPStopPaymentRequest(
                encPayload,
                VSPMerchantInfo(
                    merchantId = merchant.merchantId,
                    merchantName = merchant.merchantName,
                    cardAcceptorId = transaction.cardAcceptorId ?: merchant.cardAcceptorId ?: "",
                    paymentFacilitatorId = merchant.paymentFacilitatorId,
                    subMerchantId = merchant.subMerchantId,
                    rawMerchantName = details.rawMerchantName ?: merchant.merchantName
                ),
                VSPTransactionInfo(transaction.amount.toString(), transaction.currencySymbol)
            )
        )
    }

    /**
     * Asks the stop-payment SDK to reactivate the payment of [details]: the stop instruction of the transaction, or
     * the one the last stop returned.
     */
    fun resumePayment(details: MerchantTransactionDetails) {
        val sdk = stopPaymentInterface ?: return
        val instructionId = details.rawMerchantsVcfTransaction.stopInstruction?.id ?: stopInstruction.value ?: return
        loading.value = true
        sdk.reactivatePayment(VSPReactivatePaymentRequest(encPayload, instructionId))
    }

    /**
     * Selects the merchant and loads its raw merchants with their payments, the first of which the merchant screen
     * shows ([LoadMerchantsCoroutine]), and reloads the stopped payments (after a change of its state too).
     */
    private fun refreshMerchant(merchant: VCFMerchant) {
        merchantValue = merchant
        pausePayments()
        viewModelScope.launch {
            val repository = RawMerchantsRepository(CardOnFileRepository.getEnvironment(), CardOnFileRepository.getConfiguration())
            when (val result = repository.fetchRawMerchants(encPayload, VCFRawMerchantsAndTransactionsRequest(merchant.merchantRef, merchant.merchantName))) {
                is ApiResult.SuccessResult -> LoadMerchantsCoroutine(this@ItemModel, result.body).runLoad(this)
                else -> loading.value = false
            }
        }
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

    private val storedCardData = MutableLiveData<StoredCardData?>()

    /**
     * The stored card and its merchants and digital wallets, as the card-on-file merchants-and-pays result gives them
     * (set through [setStoredCardData] by the card-on-file client's listener).
     */
    fun storedCardData(): LiveData<StoredCardData?> = storedCardData

    fun setStoredCardData(data: StoredCardData?) {
        storedCardData.value = data
    }

    /** Whether the card has merchants to list. */
    fun merchantsVisible(): LiveData<Boolean> = storedCardData.map { !it?.merchantsAndPaysList?.merchants.isNullOrEmpty() }

    /** Whether the card has digital wallets to list. */
    fun digitalWalletsVisible(): LiveData<Boolean> = storedCardData.map { !it?.merchantsAndPaysList?.pays.isNullOrEmpty() }

    /** The card's merchants that take scheduled recurring payments (the recurring-payments screen lists them). */
    fun merchants(): LiveData<List<VCFMerchant>?> = storedCardData.map { data ->
        data?.merchantsAndPaysList?.merchants?.filter { it.transaction.transactionType == TransactionType.SCHEDULED_RECURRING }
    }

    /** Whether one of the card's merchants takes scheduled recurring payments. */
    fun recurringPaymentsAvailable(): LiveData<Boolean> = storedCardData.map { data ->
        data?.merchantsAndPaysList?.merchants?.any { it.transaction.transactionType == TransactionType.SCHEDULED_RECURRING } == true
    }

    private val subscriptionOnly = MutableLiveData(false)

    /** Whether the stored-card list shows only the merchants paid by subscription (recurring payments). */
    fun subscriptionOnly(): LiveData<Boolean> = subscriptionOnly

    fun selectSubscriptionOnly(selected: Boolean) {
        subscriptionOnly.value = selected
    }

    /** The transactions the merchant-detail list shows: only the recurring ones while "subscriptions only" is selected. */
    fun visibleTransactions(transactions: List<VCFTransaction>): List<VCFTransaction> =
        if (subscriptionOnly.value == true) transactions.filter { it.transactionType == TransactionType.SCHEDULED_RECURRING }
        else transactions

    /** Title of the merchant-detail list: recurring payments in the recurring-payment state, else the transactions. */
    fun vcfTitle(): String = getApplication<Application>().getString(
        if (pauseState == PauseState.RECURRING_PAYMENT) R.string.vcf_recurring_payment_title else R.string.vcf_transaction_screen)

    /** Whether the stop-payment SDK session is up (its actions and the card's instrument are shown). */
    fun isEnabled(): Boolean = initialized.value

    /** The locale the payment screens show dates and amounts in. */
    fun locale(): Locale = LocaleUtils.getResolvedLocale()

    private val recurringPaymentTitle = mutableStateOf("")

    /** Title of the recurring-payments screen; empty until [loadRecurringPaymentTitle] ran. */
    fun recurringPaymentTitle(): String = recurringPaymentTitle.value

    /** Resolves the recurring-payments title in [locale] (Locale.toString() form, e.g. en_US). */
    fun loadRecurringPaymentTitle(locale: String) {
        val app = getApplication<Application>()
        val config = Configuration(app.resources.configuration)
        config.setLocale(Locale.forLanguageTag(locale.replace('_', '-')))
        recurringPaymentTitle.value = app.createConfigurationContext(config).getString(R.string.vcf_recurring_payment_title)
    }

    /** Address the web screen opens (the page of the pause screen's terms link); empty until one is set. */
    var value: String = ""

    /**
     * A server date (ISO form) written for [locale]: with [pattern] when one is given, else in the medium
     * date style. Text that does not read as a date is shown as it came.
     */
    fun formatDate(dateString: String, locale: Locale, pattern: String? = null): String = try {
        val output = if (pattern.isNullOrEmpty()) DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
        else DateTimeFormatter.ofPattern(pattern, locale)
        LocalDate.parse(dateString, DateTimeFormatter.ISO_DATE).format(output)
    } catch (e: RuntimeException) {
        dateString
    }

    /** An amount with two decimals in the number style of [locale], after its currency symbol. */
    fun formatAmount(locale: Locale, currencySymbol: String?, amount: String): String {
        val value = amount.toDoubleOrNull() ?: return (currencySymbol ?: "") + amount
        val format = NumberFormat.getNumberInstance(locale).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        return (currencySymbol ?: "") + format.format(value)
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
            // 613250522: the model's locale.
            if (n == 613250522) return model.locale()
            (os.getOrNull(1) as? VCFMerchant)?.let { model.refreshMerchant(it) }
            return null
        }
    }
}
