package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.cardonfile2.BiometricTransaction
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileListener
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileService
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.devicestate.DeviceStateStore
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.network.dto.MerchantInfo
import com.pelvinex.android.vdca.app.network.dto.PaymentInfo
import com.pelvinex.android.vdca.app.network.dto.TransactionInfo
import com.pelvinex.android.vdca.app.transactionstatus.TransactionStatusUpdater
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vmcp.views.DialogFactory
import com.pelvinex.mobileEnablement.featureGateway.FeatureParams
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.Mep3dsFeatureGateway
import com.pelvinex.mobileEnablement.featureModules.mep3dsFeature.VerifyTransactionViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Main menu flow after sign-in: first the verification of a purchase that waits for the user's approval (3DS), then
 * it offers biometric sign-in while it is not enrolled (the prompt when
 * the device has a biometric, the system set-up when it has none yet), enrolls it when the user
 * confirms, then leads to the pay-in-store set-up of a card that was just added.
 */
class BiometricEnrollmentViewModel : ViewModel() {

    @JvmField
    var resourceProvider: ResourceHelper? = null

    @JvmField
    var selectionStore: DeviceStateStore? = null

    lateinit var enrollmentState: BiometricPresenter

    @JvmField
    var cardRepository: WalletManager? = null

    @JvmField
    var flowController: AccountManager? = null

    /** The card added just before the main menu opened, if any. */
    @JvmField
    var addedCardPanGuid: String? = null

    private var activityRef: WeakReference<Activity>? = null

    val messages = SingleLiveEvent<StatusMessage>()

    val statusLiveData = SingleLiveEvent<DialogFactory.DialogType>()

    private val results = SingleLiveEvent<Boolean>()

    private val enrollmentPrompt = SingleLiveEvent<Boolean>()

    private val setUpEvent = SingleLiveEvent<Boolean>()

    private val successSignal = SingleLiveEvent<Boolean>()

    /** Shown while a purchase verification is under way; false hides it. */
    val loadingIndicator = SingleLiveEvent<Boolean>()

    /** True once the biometric sign-in was enrolled. */
    fun getResults(): SingleLiveEvent<Boolean> = results

    /** Asks the page to show the biometric prompt. */
    fun getEnrollmentPrompt(): SingleLiveEvent<Boolean> = enrollmentPrompt

    /** Leads to the pay-in-store set-up of the added card. */
    fun getSuccessSignal(): SingleLiveEvent<Boolean> = successSignal

    /** A purchase that waits for the user's approval (3DS) is shown first; the biometric offer comes after it. */
    fun startBiometricFlow(activity: Activity) {
        activityRef = WeakReference(activity)
        val service = TransactionStatusUpdater(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig(),
            PendingPurchases(activity as AppCompatActivity))
        viewModelScope.launch(Dispatchers.IO) { service.deleteCard(selectionStore!!.userId) }
    }

    /** Opens the verification screen for the purchase through the 3DS feature, whose result [VerificationResultHandler] takes. */
    private fun verify(activity: AppCompatActivity, purchase: BiometricTransaction) {
        selectionStore!!.flags[purchase] = true
        loadingIndicator.value = true
        val params = FeatureParams().apply {
            putString(VerifyTransactionViewModel.EXTRA_TRANSACTION_ID, purchase.biometricId)
            putString(VerifyTransactionViewModel.EXTRA_USER_ID, selectionStore!!.userId)
            putString(VerifyTransactionViewModel.EXTRA_DEVICE_ID, selectionStore!!.settings.deviceId)
        }
        Mep3dsFeatureGateway(ActivationScreenFactory.createGateway(activity),
            VerificationResultHandler(ActivityLifecycleTracker(this), activity, this)).launch(params)
    }

    /** The user's purchases that wait for an approval (the transaction status service's list): the first not shown yet. */
    private inner class PendingPurchases(private val activity: AppCompatActivity) : CardOnFileListener {
        override fun onCardsLoaded(cardOnFileService: CardOnFileService, responseList: List<BiometricTransaction>) {
            val next = responseList.firstOrNull { selectionStore!!.flags[it] == null }
            viewModelScope.launch { if (next == null) tryEnableBiometric() else verify(activity, next) }
        }

        override fun onCardsCleared(cardOnFileService: CardOnFileService) {
            viewModelScope.launch { tryEnableBiometric() }
        }

        override fun onCardEnrolled(cardOnFileService: CardOnFileService, fpan: String) = Unit
        override fun onCardEnrollmentDetailed(cardOnFileService: CardOnFileService, fpan: String, paymentInfo: PaymentInfo,
                                              merchantInfo: MerchantInfo, transactionInfo: TransactionInfo) = Unit
        override fun onCardFailed(cardOnFileService: CardOnFileService, fpan: String) = Unit
        override fun onCardUpdated(cardOnFileService: CardOnFileService, fpan: String) = Unit
        override fun onCardRemoved(cardOnFileService: CardOnFileService, fpan: String) = Unit
    }

    fun tryEnableBiometric() {
        if (enrollmentState.getSession() != EnrollmentState.READY_TO_ENROLL) {
            selectDefaultCard()
            return
        }
        if (enrollmentState.hasNoBiometricEnrolled) {
            setUpEvent.value = true
        } else if (enrollmentState.getConfig()) {
            enrollmentPrompt.value = true
        }
    }

    fun onBiometricResult(success: Boolean) {
        if (success) {
            viewModelScope.launch {
                enrollBiometricsRoutine()
                results.postValue(true)
            }
        } else {
            selectDefaultCard()
        }
    }

    /** The added card goes on to its pay-in-store set-up. */
    fun selectDefaultCard() {
        if (!addedCardPanGuid.isNullOrEmpty()) {
            successSignal.value = true
        }
    }

    fun onSetUpPayInStorePopUpDismissed(activity: Activity) {
        addedCardPanGuid = null
    }

    /** Brings the wallet's cards up to date after a purchase verification ended. */
    suspend fun refreshData() {
        cardRepository?.refreshWallet()
    }

    /** Clears the biometric sign-in flag when the device has no biometric enrolled any more. */
    fun resetState() {
        enrollmentState.close()
    }

    /** A message for the page's status bar: its text and kind. */
    data class StatusMessage(val title: String, val message: AlertUtils.MessageType)

    companion object {
        @JvmStatic
        fun assignActivityRef(viewModel: BiometricEnrollmentViewModel, ref: WeakReference<Activity>) {
            viewModel.activityRef = ref
        }

        @JvmStatic
        fun getActivityRef(viewModel: BiometricEnrollmentViewModel): WeakReference<Activity>? = viewModel.activityRef

        /** The event that opens the system biometric set-up. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any =
            (args[0] as BiometricEnrollmentViewModel).setUpEvent
    }
}
