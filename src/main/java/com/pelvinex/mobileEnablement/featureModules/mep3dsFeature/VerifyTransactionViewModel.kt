package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.cardonfile2.BiometricTransaction
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileListener
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileService
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.network.dto.MerchantInfo
import com.pelvinex.android.vdca.app.network.dto.PaymentInfo
import com.pelvinex.android.vdca.app.network.dto.TransactionInfo
import com.pelvinex.android.vdca.app.network.dto.TransactionStatus
import com.pelvinex.android.vdca.app.props.Holder
import com.pelvinex.android.vdca.app.props.SignInMethodMapper
import com.pelvinex.android.vdca.app.transactionstatus.TransactionStatusUpdater
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.Mep3dsFeatureGateway.Companion.SignInMethods
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.Mep3dsFeatureGateway.Companion.VerificationStatus
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * State of the verify-transaction screens (activity, fragment and the base activity): loads the pending
 * transaction of the user, asks for biometrics, and sends the approve / decline answer through the
 * transaction status service ([CardOnFileService]), whose answers come back through [CardOnFileListener].
 */
class VerifyTransactionViewModel(application: Application) : AndroidViewModel(application) {

    enum class BiometricStatus { BIOMETRIC_READY, BIOMETRIC_NOT_REGISTERED }

    sealed class ViewModelEvent {
        class Verified(val result: String, val details: Holder) : ViewModelEvent() {
            fun resultValue(): String = result
            fun resultDetails(): Holder = details
        }
        object Settled : ViewModelEvent()
        object Close : ViewModelEvent()
        object Cancelled : ViewModelEvent()
    }

    /** A dialog that sends the user to the device settings. */
    class AlertContent(private val title: String, private val message: String, private val settingsAction: String) {
        fun title(): String = title
        fun message(): String = message
        fun settingsAction(): String = settingsAction
    }

    /** The values shown in the screen's subtitle. */
    class SubtitleData(private val verifyCode: String, private val merchantName: String, private val amount: String) {
        fun verifyCode(): String = verifyCode
        fun merchantName(): String = merchantName
        fun amount(): String = amount
    }

    var transactionId: String? = null
    var userId: String = ""
    var deviceId: String = ""
    var verification: Verification? = null
    private var signInMethod: SignInMethods = SignInMethods.NONE
    private var eventSink: EventSink2? = null
    private var repository: CardOnFileService? = null
    private var pendingStatus: TransactionStatus? = null
    private var declineModalShown = false

    /** The transaction that the answer is also sent for, when the service names it under its own id. */
    class Verification(val referenceId: String?)

    val progress = MutableLiveData<Boolean>()
    val transactionData = MutableLiveData<TransactionViewData>()
    val featureResult = MutableLiveData<FeatureParams>()
    val showDeclineConfirmation = SingleEventLiveData<Boolean>()
    val networkAvailability = MutableLiveData<Boolean>()
    val authEvent = SingleEventLiveData<Boolean>()
    val promptEvent = SingleEventLiveData<AlertContent>()
    val alertContent = SingleEventLiveData<Any>()
    private val viewModelEvent = SingleEventLiveData<ViewModelEvent>()
    private val dismissDecline = SingleEventLiveData<Boolean>()

    fun loadingState(): MutableLiveData<Boolean> = progress
    fun loading(): LiveData<Boolean> = progress
    fun repository(): CardOnFileService = repository!!
    fun resultEvent(): LiveData<FeatureParams> = featureResult
    fun authenticateEvent(): LiveData<Boolean> = authEvent
    fun showDeclineModalEvent(): LiveData<Boolean> = showDeclineConfirmation
    fun biometricSettingsEvent(): LiveData<AlertContent> = promptEvent
    fun networkStatusEvent(): LiveData<Boolean> = networkAvailability
    fun subtitleData(): LiveData<SubtitleData> = transactionData.map {
        SubtitleData(it.lastFourDigits, it.merchantName, it.formatTransactionAmount())
    }

    /** Reads the request from the launching extras; false when the transaction or user is missing. */
    fun initialize(extras: Bundle?, sink: EventSink2): Boolean {
        eventSink = sink
        transactionId = extras?.getString(EXTRA_TRANSACTION_ID)
        userId = extras?.getString(EXTRA_USER_ID) ?: ""
        deviceId = extras?.getString(EXTRA_DEVICE_ID) ?: ""
        verification = extras?.getString(EXTRA_REFERENCE_ID)?.let { Verification(it) }
        signInMethod = extras?.getSerializable(EXTRA_SIGN_IN_METHOD) as? SignInMethods ?: SignInMethods.NONE
        if (transactionId.isNullOrEmpty() || userId.isEmpty()) {
            return false
        }
        if (repository == null) {
            repository = TransactionStatusUpdater(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig(), StatusListener())
        }
        return true
    }

    /** Loads the transaction's details. */
    fun start() {
        val id = transactionId ?: return
        progress.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            repository().updateCard(userId, id, deviceId)
        }
    }

    fun onScreenReady() = start()

    fun promptTitle(): String = getApplication<Application>().getString(R.string.verify_transaction_title)

    fun verify(status: BiometricStatus) {
        if (status == BiometricStatus.BIOMETRIC_READY) {
            authEvent.postValue(true)
        } else {
            val app = getApplication<Application>()
            promptEvent.postValue(
                AlertContent(
                    app.getString(R.string.verify_transaction_enable_fingerprint_title),
                    app.getString(R.string.verify_transaction_enable_fingerprint_description),
                    Settings.ACTION_SECURITY_SETTINGS
                )
            )
        }
    }

    fun onVerifyClicked(status: BiometricStatus) = verify(status)

    fun decline() {
        showDeclineConfirmation.postValue(true)
    }

    fun onDeclineClicked() = decline()

    fun onDeclineConfirmationShown() {
        declineModalShown = true
    }

    fun onDeclineModalShown() = onDeclineConfirmationShown()

    fun confirmDecline(status: BiometricStatus) {
        declineModalShown = false
        submit(TransactionStatus.DECLINED)
    }

    fun cancelDecline() {
        declineModalShown = false
        dismissDecline.postValue(true)
    }

    fun onAuthSuccess(result: BiometricPrompt.AuthenticationResult) {
        submit(TransactionStatus.APPROVED)
    }

    fun onBiometricSucceeded(result: BiometricPrompt.AuthenticationResult) = onAuthSuccess(result)

    fun onAuthError(errorCode: Int, errString: CharSequence) {
        HttpLogger.log("biometric authentication error $errorCode $errString")
        progress.postValue(false)
    }

    fun onBiometricError(errorCode: Int, errString: CharSequence) = onAuthError(errorCode, errString)

    /** The user comes back from the settings screen: asks for biometrics again when they are set up now. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, status: BiometricStatus) {
        if (status == BiometricStatus.BIOMETRIC_READY) {
            authEvent.postValue(true)
        }
    }

    /** The user agrees to use biometrics: they are asked for at once. */
    fun onEnableBiometricsAllowed() {
        authEvent.postValue(true)
    }

    fun enableBiometrics() = onEnableBiometricsAllowed()

    fun onAllowedTracked() {
        HttpLogger.log("verify transaction: biometric settings opened")
    }

    fun onDontAllow() {
        HttpLogger.log("verify transaction: biometric settings declined")
    }

    fun onBiometricSettingsDeclined() = onDontAllow()

    fun onPromptShown() {
        HttpLogger.log("verify transaction: biometric settings prompt shown")
    }

    /** Leaving without an answer keeps the transaction pending. */
    fun onBackPressed() {
        featureResult.postValue(result(VerificationStatus.PENDING))
        viewModelEvent.postValue(ViewModelEvent.Cancelled)
    }

    fun handleBack() = onBackPressed()

    private fun submit(status: TransactionStatus) {
        pendingStatus = status
        viewModelScope.launch(Dispatchers.IO) {
            PaymentSubmissionCoroutine(this@VerifyTransactionViewModel, status).runInvokeSuspend(this)
        }
    }

    private fun result(status: VerificationStatus): FeatureParams = FeatureParams().apply {
        val app = getApplication<Application>()
        putBoolean(app.getString(R.string.three_ds_result_success_key), true)
        putSerializable(app.getString(R.string.three_ds_result_status_key), status)
        transactionId?.let { putString(RESULT_TRANSACTION_ID, it) }
    }

    private fun dismissDeclineModal() {
        if (declineModalShown) {
            declineModalShown = false
            dismissDecline.postValue(true)
        }
    }

    private fun reportFailure() {
        progress.postValue(false)
        networkAvailability.postValue(AppUtils.isNetworkAvailable(getApplication()))
    }

    /** The transaction status service's answers. */
    private inner class StatusListener : CardOnFileListener {

        override fun onCardEnrollmentDetailed(
            cardOnFileService: CardOnFileService,
            fpan: String,
            paymentInfo: PaymentInfo,
            merchantInfo: MerchantInfo,
            transactionInfo: TransactionInfo
        ) {
            progress.postValue(false)
            transactionData.postValue(
                TransactionViewData(
                    paymentInfo.cardLast4 ?: "",
                    transactionInfo.amount,
                    transactionInfo.currencyCode,
                    merchantInfo.name ?: ""
                )
            )
        }

        override fun onCardEnrolled(cardOnFileService: CardOnFileService, fpan: String) {
            progress.postValue(false)
            dismissDeclineModal()
            if (pendingStatus == TransactionStatus.APPROVED) {
                featureResult.postValue(result(VerificationStatus.APPROVED))
                viewModelEvent.postValue(
                    ViewModelEvent.Verified(transactionId ?: fpan, SignInMethodMapper.toSignInMode(signInMethod))
                )
            } else {
                featureResult.postValue(result(VerificationStatus.DECLINED))
                viewModelEvent.postValue(ViewModelEvent.Cancelled)
            }
        }

        /** The transaction can no longer be answered (expired or settled). */
        override fun onCardFailed(cardOnFileService: CardOnFileService, fpan: String) {
            progress.postValue(false)
            dismissDeclineModal()
            featureResult.postValue(result(VerificationStatus.EXPIRED))
            viewModelEvent.postValue(ViewModelEvent.Settled)
        }

        override fun onCardUpdated(cardOnFileService: CardOnFileService, fpan: String) = reportFailure()

        override fun onCardRemoved(cardOnFileService: CardOnFileService, fpan: String) = reportFailure()

        override fun onCardsCleared(cardOnFileService: CardOnFileService) {
            progress.postValue(false)
        }

        override fun onCardsLoaded(cardOnFileService: CardOnFileService, responseList: List<BiometricTransaction>) {
            progress.postValue(false)
        }
    }

    companion object {
        const val EXTRA_TRANSACTION_ID = "transactionId"
        const val EXTRA_USER_ID = "userId"
        const val EXTRA_DEVICE_ID = "deviceId"
        const val EXTRA_REFERENCE_ID = "referenceId"
        const val EXTRA_SIGN_IN_METHOD = "signInMethod"
        const val RESULT_TRANSACTION_ID = "transactionId"

        /**
         * Hands out the screen's one-time event streams and actions by number (the sum of the two keys):
         * 1 settings opened, 2 the screen events, 4 the decline dialog's dismissal, 5 settings prompt shown,
         * 7 the offer to enable biometrics.
         */
        @JvmStatic
        fun dispatch(args: Array<out Any?>, first: Int, second: Int, hash: Int): Any? {
            val viewModel = args[0] as VerifyTransactionViewModel
            return when (first + second) {
                1 -> viewModel.onAllowedTracked()
                2 -> viewModel.viewModelEvent
                4 -> viewModel.dismissDecline
                5 -> viewModel.onPromptShown()
                7 -> viewModel.alertContent
                else -> null
            }
        }
    }
}
