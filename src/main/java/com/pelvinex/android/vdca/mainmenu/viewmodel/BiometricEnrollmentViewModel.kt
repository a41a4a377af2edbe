package com.pelvinex.android.vdca.mainmenu.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.devicestate.DeviceStateStore
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vmcp.views.DialogFactory
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Main menu flow after sign-in: offers biometric sign-in while it is not enrolled (the prompt when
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

    fun startBiometricFlow(activity: Activity) {
        activityRef = WeakReference(activity)
        tryEnableBiometric()
    }

    fun tryEnableBiometric() {
        if (enrollmentState.getSession() != EnrollmentState.READY_TO_ENROLL) {
            selectDefaultCard()
            return
        }
        if (enrollmentState.hasNoBiometricHardware) {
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
