package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.addcard.InstrumentUpdateRepository
import com.pelvinex.android.vdca.app.errormodel.ErrorDetail
import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.VCVStepUpResponse
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.no.CardField
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.text2.CardLengthValidator
import com.pelvinex.android.vdca.app.text2.ExpiryDateRule
import com.pelvinex.android.vdca.app.text2.NumericLengthRule
import com.pelvinex.android.vdca.app.text2.RegexValidator
import com.pelvinex.android.vdca.app.text2.RequiredRule
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.uiBase.FormUtils
import com.pelvinex.mobileEnablement.uiBase.LocaleUtils
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Model of the add-card screen: the entered card fields and their checks, the submission of the new card
 * ([RegistrationCoroutine]) and, where the card owner must be verified, the step-up for the added card.
 */
class CardEntryViewModel(application: Application) : BaseViewModel(application) {

    interface CardEntryListener {
        fun onValidationResult(isValid: Boolean)
        fun onLoadingChanged(isLoading: Boolean)
        fun onCardConfigChanged(address: BillingAddress?)
    }

    /** The card owner's step-up for an added card, started by the screen. */
    class StepUpRequest(
        val label: String,
        val eventType: String,
        val stepUpType: StepUpType,
        val defaultLocale: Locale?,
        val termsList: List<TermsAndConditionsProperty>?,
        val callback: CardObserver
    )

    val cardRepository = InstrumentUpdateRepository(featureContext.environmentConfiguration, featureContext.httpConfig)

    var cardNumber = ""
    var expiration = ""
    var cvv = ""
    var nickname = ""

    /** Country of the billing address: the given address's, else the user's locale's. */
    var countryCode = ""
        private set

    /** Billing address of the card the user came from, offered for reuse. */
    var paymentInstrument: BillingAddress? = null
        private set

    var isCardOwnerVerification = false
        private set

    private var preferredName: String? = null
    private var eventType: String? = null
    private var stepUpType: String? = null
    private var listener: CardEntryListener? = null

    /** A field's check result (empty when the field is valid). */
    val errorLiveData = SingleEventLiveData<Pair<CardField, String>>()
    /** The PAN GUID of a card that was added (and verified where needed). */
    val onDisplayTextPaymentLiveData = SingleEventLiveData<String>()
    /** The PAN GUID of a card that was added but whose owner verification failed. */
    val errorEvents = SingleEventLiveData<String>()
    /** Error messages of the add request. */
    val paymentInstrumentEvents = SingleEventLiveData<String>()
    /** A failed owner verification: the card's PAN GUID and the error. */
    val errorEventLiveData = SingleEventLiveData<Pair<String, Any>>()
    val stepUpLiveData = SingleEventLiveData<StepUpRequest>()
    /** Whether going back is allowed: false while the card is sent, true again after a failure. */
    val loadingLiveData = SingleEventLiveData<Boolean>()

    private val fieldRules = mutableMapOf<CardField, List<StringTransformer>>()
    private val fieldErrors = mutableMapOf<CardField, String?>()

    fun initialize(
        label: String?,
        eventType: String?,
        stepUpType: String?,
        billingAddress: BillingAddress?,
        showBillingAddress: Boolean,
        isCardOwnerVerification: Boolean
    ) {
        preferredName = label
        this.eventType = eventType
        this.stepUpType = stepUpType
        paymentInstrument = billingAddress
        this.isCardOwnerVerification = isCardOwnerVerification || showBillingAddress
        countryCode = billingAddress?.countryCode?.takeIf { it.isNotEmpty() }
            ?: SdkSettings.getLocale(featureContext).country
        val context = LocaleUtils.createLocalizedContext(appContext)
        fieldRules[CardField.CARD_NUMBER] = listOf(
            RequiredRule(context.getString(R.string.mep_mpi_empty_error_cardnum)),
            CardLengthValidator(true, "", context.getString(R.string.mep_edit_text_error_invalid_card_number))
        )
        fieldRules[CardField.EXPIRATION] = listOf(
            RequiredRule(context.getString(R.string.mep_mpi_empty_error_expiration_date)),
            RegexValidator(true, context.getString(R.string.mep_card_mpi_error_expiration_date_pattern)),
            ExpiryDateRule(true, context.getString(R.string.mep_edit_text_error_already_expired))
        )
        fieldRules[CardField.CVV] = listOf(
            RequiredRule(context.getString(R.string.mep_card_empty_cvv_error_code)),
            NumericLengthRule(true, maxLength = 3, message = context.getString(R.string.mep_card_mpi_error_security_code_pattern))
        )
    }

    fun addListener(newListener: CardEntryListener) {
        listener = newListener
    }

    /** Stores a field's new text (the card number's digits, without its formatter's separator) and checks it. */
    fun setFieldError(field: CardField, value: String) {
        when (field) {
            CardField.CARD_NUMBER -> cardNumber = value.filter(Char::isDigit)
            CardField.EXPIRATION -> expiration = value
            CardField.CVV -> cvv = value
            CardField.CARD_NICKNAME -> nickname = value
            else -> {}
        }
        checkField(field, if (field == CardField.CARD_NUMBER) cardNumber else value)
    }

    /** Checks a billing address field once it loses focus. */
    fun validateField(field: CardField, hasFocus: Boolean, value: String) {
        if (!hasFocus) checkField(field, value)
    }

    /** Checks a card field with its stored text once it loses focus. */
    fun validateField(field: CardField, hasFocus: Boolean) {
        if (hasFocus) return
        when (field) {
            CardField.CARD_NUMBER -> checkField(field, cardNumber)
            CardField.EXPIRATION -> checkField(field, expiration)
            CardField.CVV -> checkField(field, cvv)
            CardField.CARD_NICKNAME -> checkField(field, nickname)
            else -> {}
        }
    }

    /** Adds the checks of the billing address fields the form shows (only when the address is asked for). */
    fun validateBillingFields(firstLine: Boolean, secondLine: Boolean, city: Boolean, state: Boolean, zip: Boolean) {
        if (!isCardOwnerVerification) return
        val context = LocaleUtils.createLocalizedContext(appContext)
        if (firstLine) fieldRules[CardField.ADDRESS_LINE_1] = listOf(RequiredRule(context.getString(R.string.mep_card_mpi_empty_error_address)))
        if (city) fieldRules[CardField.CITY] = listOf(RequiredRule(context.getString(R.string.mep_card_mpi_empty_error_city)))
        if (state) fieldRules[CardField.STATE] = listOf(RequiredRule(context.getString(R.string.mep_card_mpi_empty_error_state)))
        if (zip) fieldRules[CardField.POSTAL_CODE] = listOf(RequiredRule(context.getString(R.string.mep_card_mpi_empty_error_zipcode)))
        updateValidity()
    }

    /** Fills the billing address with the one of the card the user came from, or clears it. */
    fun onUseSameAddressChanged(useSame: Boolean) {
        listener?.onCardConfigChanged(if (useSame) paymentInstrument else null)
    }

    /** Sends the new card once every field passes its checks. */
    fun submitCard(address: BillingAddress?) {
        val values = mapOf(
            CardField.CARD_NUMBER to cardNumber,
            CardField.EXPIRATION to expiration,
            CardField.CVV to cvv,
            CardField.ADDRESS_LINE_1 to address?.addressLine1.orEmpty(),
            CardField.CITY to address?.city.orEmpty(),
            CardField.STATE to address?.state.orEmpty(),
            CardField.POSTAL_CODE to address?.postalCode.orEmpty()
        )
        values.forEach { (field, value) -> checkField(field, value) }
        if (fieldErrors.values.any { !it.isNullOrEmpty() }) return
        listener?.onLoadingChanged(true)
        loadingLiveData.postValue(false)
        val cardData = if (isCardOwnerVerification) address else null
        viewModelScope.launch { RegistrationCoroutine(this@CardEntryViewModel, cardData).execute() }
    }

    /** Continues with the added card: its owner's step-up where asked for, else straight on. */
    fun verifyCard(panGuid: String) {
        listener?.onLoadingChanged(false)
        if (!isCardOwnerVerification) {
            onDisplayTextPaymentLiveData.postValue(panGuid)
            return
        }
        val type = StepUpType.entries.firstOrNull { it.name == stepUpType } ?: StepUpType.OTP
        stepUpLiveData.postValue(
            StepUpRequest(panGuid, eventType ?: "", type, SdkSettings.getLocale(featureContext), null,
                object : CardObserver {
                    override fun dispatchResult(response: VCVStepUpResponse) {
                        onDisplayTextPaymentLiveData.postValue(panGuid)
                    }

                    override fun dispatchError(error: VCVError) {
                        errorEventLiveData.postValue(Pair(panGuid, ErrorDetail(error.type.name, error.errorDescription)))
                    }
                })
        )
    }

    /** A failed owner verification: the card stays added, the flow ends with it. */
    fun postError(panGuid: String, detail: ErrorDetail) {
        HttpLogger.log(detail.toString())
        errorEvents.postValue(panGuid)
    }

    private fun checkField(field: CardField, value: String) {
        val rules = fieldRules[field] ?: return
        val error = FormUtils.findFirstNonBlank(rules, value)
        fieldErrors[field] = error
        errorLiveData.postValue(Pair(field, error ?: ""))
        updateValidity()
    }

    private fun updateValidity() {
        val checked = fieldRules.keys.all { fieldErrors.containsKey(it) }
        listener?.onValidationResult(checked && fieldErrors.values.all { it.isNullOrEmpty() })
    }

    companion object {
        @JvmStatic
        fun getPreferredName(owner: CardEntryViewModel): String? = owner.preferredName

        @JvmStatic
        fun getListener(owner: CardEntryViewModel): CardEntryListener? = owner.listener

        /** Hands out the model's members by number (the sum of the two keys): 4 the back-allowed event. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            val viewModel = args[0] as CardEntryViewModel
            return when (first + second) {
                4 -> viewModel.loadingLiveData
                else -> null
            }
        }
    }
}
