package com.pelvinex.android.vdca.app.otp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.otp2.OtpRepository
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.verification2.VerificationRequest
import com.pelvinex.android.vdca.app.verification2.VerificationRequestUiModel
import com.pelvinex.android.vdca.app.verification2.VerificationType
import com.pelvinex.android.vdca.app.verificationflow.FunctionObserver
import com.pelvinex.android.vdca.app.verificationflow.ViewActionReference
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R

/**
 * Card owner verification by a one-time code: loads the card's verification methods (the user's
 * e-mail addresses and phone numbers), sends a code to the chosen one and checks the code the user
 * enters. The activity shows [Screen.ChooseVerificationMethod], then [Screen.EnterOtp].
 */
class OneTimePasswordViewModel(
    private val repository: OtpRepository,
    private val resources: ResourceHelper
) : ViewModel() {

    enum class Screen {
        ChooseVerificationMethod,
        EnterOtp
    }

    private var panGuid: String = ""
    private var eventType: String = ""
    private var methods: List<CardOwnerVerificationMethod> = emptyList()
    private var selected: CardOwnerVerificationMethod? = null
    private var code: String = ""

    private val loading = MutableLiveData<Boolean>()
    private val screen = MutableLiveData<Screen?>()
    private val legalLink = MutableLiveData<Int>()
    private val backNavigation = MutableLiveData<Unit>()
    private val verificationSuccess = MutableLiveData<Unit>()
    private val dialogError = MutableLiveData<String>()
    private val gsmError = MutableLiveData<String>()

    private val unitEvent = MutableLiveData<Unit>()
    private val blockingInteractionLoading = MutableLiveData<Boolean>()
    private val otpCode = MutableLiveData<String>()
    private val codeStyle = MutableLiveData<Boolean>()
    private val codeError = MutableLiveData<String?>()
    private val codeErrorMessage = MutableLiveData<String>()
    private val successMessage = MutableLiveData<String>()
    private val verifyCodeText = MutableLiveData<String>()
    private val clearCode = MutableLiveData<Boolean>()
    private val primaryButtonLoading = MutableLiveData<Boolean>()
    private val secondaryButtonLoading = MutableLiveData<Boolean>()

    val updateEvent: LiveData<Unit> = MutableLiveData()
    val verificationOptions: LiveData<List<VerificationRequestUiModel>> = MutableLiveData()
    val contactPhoneNumber: LiveData<String> = MutableLiveData()
    val errorMessage: LiveData<String> = MutableLiveData()

    /** The card (its PAN guid) whose owner is verified, and the event that asks for it. */
    fun setup(panGuid: String, eventType: String) {
        this.panGuid = panGuid
        this.eventType = eventType
    }

    /** Loads the verification methods; [onOtpMethodsLoaded] takes the answer. */
    fun start() {
        loading.value = true
        @Suppress("UNCHECKED_CAST")
        repository.getOtpDetails(panGuid, eventType)
            .observeForever(FunctionObserver(ViewActionReference(this) as (Any?) -> Unit))
    }

    fun observeLoading(): LiveData<Boolean> = loading
    fun observeLegalLink(): LiveData<Int> = legalLink
    fun observeBackNavigation(): LiveData<Unit> = backNavigation
    fun observeVerificationSuccess(): LiveData<Unit> = verificationSuccess
    fun observeDialogError(): LiveData<String> = dialogError
    fun observeGsmError(): LiveData<String> = gsmError

    fun observeUnitEvent(): LiveData<Unit> = unitEvent
    fun observeBlockingInteractionLoading(): LiveData<Boolean> = blockingInteractionLoading
    fun observeOtpCode(): LiveData<String> = otpCode
    fun observeCodeStyle(): LiveData<Boolean> = codeStyle
    fun observeCodeError(): LiveData<String?> = codeError
    fun observeErrorMessage(): LiveData<String> = codeErrorMessage
    fun observeSuccessMessage(): LiveData<String> = successMessage
    fun observeVerifyCodeText(): LiveData<String> = verifyCodeText
    fun observeClearCode(): LiveData<Boolean> = clearCode
    fun observePrimaryButtonLoadingState(): LiveData<Boolean> = primaryButtonLoading
    fun observeSecondaryButtonLoadingState(): LiveData<Boolean> = secondaryButtonLoading

    /** Back from the code screen returns to the choice of method; from the choice it leaves. */
    fun handleBack() {
        if (screen.value == Screen.EnterOtp && methods.size > 1) {
            clearCode.value = true
            screen.value = Screen.ChooseVerificationMethod
        } else {
            backNavigation.value = Unit
        }
    }

    /** A phone number is confirmed first (a text message goes to it); an e-mail address gets the code at once. */
    fun selectVerificationMethod(method: String) {
        val chosen = methods.firstOrNull { it.contactId == method } ?: return
        selected = chosen
        if (VerificationType.PHONE_NUMBER.name == chosen.contactType) {
            (contactPhoneNumber as MutableLiveData).value = chosen.contactValue
        } else {
            requestCode(false)
        }
    }

    fun onContactModeAccepted() {
        requestCode(false)
    }

    fun onContactModeDeclined() {
        selected = null
    }

    /** The terms link of the text-message dialog. */
    fun onTermsLinkClicked() {
        legalLink.value = LEGAL_TERMS
    }

    /** The privacy link of the text-message dialog. */
    fun onLinkClicked() {
        legalLink.value = LEGAL_PRIVACY
    }

    fun onCodeChanged(code: String) {
        this.code = code
        if (code.isNotEmpty()) {
            codeError.value = null
        }
    }

    /** Checks the entered code; a wrong code is shown on the field and cleared. */
    fun onContinueClicked() {
        val contact = selected ?: return
        if (code.isBlank()) {
            codeError.value = resources.getString(R.string.mcoe_otp_verify_code_failed_gsm)
            return
        }
        primaryButtonLoading.value = true
        blockingInteractionLoading.value = true
        repository.sendOtp(panGuid, contact.contactId.orEmpty(), code).observeForever(object : Observer<Resource<Unit>> {
            override fun onChanged(value: Resource<Unit>) {
                primaryButtonLoading.value = false
                blockingInteractionLoading.value = false
                if (value.isSuccess) {
                    verificationSuccess.value = Unit
                } else {
                    codeError.value = resources.getString(R.string.mcoe_otp_verify_code_failed_gsm)
                    clearCode.value = true
                }
            }
        })
    }

    fun onSendAnotherCodeClicked() {
        requestCode(true)
    }

    /** Has a code sent to the chosen contact, then shows the code screen. */
    private fun requestCode(again: Boolean) {
        val contact = selected ?: return
        val buttonLoading = if (again) secondaryButtonLoading else loading
        buttonLoading.value = true
        repository.submitOtp(panGuid, contact.contactId.orEmpty()).observeForever(object : Observer<Resource<Unit>> {
            override fun onChanged(value: Resource<Unit>) {
                buttonLoading.value = false
                if (value.isSuccess) {
                    val contactValue = contact.contactValue.orEmpty()
                    verifyCodeText.value = resources.getString(R.string.mcoe_enter_code_sent_to)
                        .replace(CONTACT_PLACEHOLDER, contactValue)
                    if (again) {
                        clearCode.value = true
                        successMessage.value = String.format(resources.getString(R.string.cbp_verify_code_resend_msg), contactValue)
                    }
                    screen.value = Screen.EnterOtp
                } else {
                    val message = value.message ?: resources.getString(R.string.vdc_generic_error)
                    if (again) codeErrorMessage.value = message else gsmError.value = message
                }
            }
        })
    }

    private fun showMethods(response: RequestOtpMethodsResponse) {
        methods = response.cardOwnerVerificationMethods
        val options = methods.mapNotNull { method ->
            val type = VerificationType.values().firstOrNull { it.name == method.contactType } ?: return@mapNotNull null
            val title = resources.getString(
                if (type == VerificationType.PHONE_NUMBER) R.string.verify_identity_phone_number
                else R.string.mcoe_enroll_enroll_hint_email_address
            )
            VerificationRequestUiModel(
                title, method.contactValue.orEmpty(),
                VerificationRequest(method.contactId.orEmpty(), type, method.contactValue.orEmpty())
            )
        }
        if (!response.cardOwnerVerificationEnabled || options.isEmpty()) {
            dialogError.value = resources.getString(R.string.vdc_generic_error)
            return
        }
        (verificationOptions as MutableLiveData).value = options
        (updateEvent as MutableLiveData).value = Unit
        screen.value = Screen.ChooseVerificationMethod
    }

    companion object {
        private const val CONTACT_PLACEHOLDER = "{contact}"

        /** Tabs of the legal screen. */
        private const val LEGAL_TERMS = 0
        private const val LEGAL_PRIVACY = 1

        /** The answer to [start]: the methods to choose from, or the error that ends the screen. */
        @JvmStatic
        fun onOtpMethodsLoaded(viewModel: OneTimePasswordViewModel, resource: Resource<RequestOtpMethodsResponse>) {
            viewModel.loading.value = false
            val response = resource.data
            if (resource.isSuccess && response != null) {
                viewModel.showMethods(response)
            } else {
                val message = resource.message ?: viewModel.resources.getString(R.string.vdc_generic_error)
                (viewModel.errorMessage as MutableLiveData).value = message
                viewModel.dialogError.value = message
            }
        }

        /**
         * The static entry of the screens: selector (first + second) 6 gives the screen stream of the view model in
         * args[0], 1 opens the terms link for it.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val viewModel = args[0] as OneTimePasswordViewModel
            return when (first + second) {
                6 -> viewModel.screen
                1 -> viewModel.onTermsLinkClicked()
                else -> null
            }
        }
    }
}
