package com.pelvinex.android.vdca.app.provisioning10

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.model.ConfirmationDialogInfo
import com.pelvinex.android.vdca.app.payload4.AppClipHandler
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session6.CardScreen
import com.pelvinex.android.vdca.app.session6.Holder
import com.pelvinex.android.vdca.app.sy.CardArtInfo
import com.pelvinex.android.vdca.app.sy.ConsentDialogViewState
import com.pelvinex.android.vdca.app.sy.GsmEvent
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.pushprovisioning.StringResolver
import com.pelvinex.pushprovisioning.model.AppRedirectButtonConfig
import com.pelvinex.pushprovisioning.model.ProvisionEvent
import com.pelvinex.pushprovisioning.model.ProvisionResult
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import com.pelvinex.android.vdca.app.provisioning8.PushProvisioner
import com.pelvinex.android.vdca.app.provisioning8.WalletState
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State of the link card screen (LinkCardOptionsActivity / LinkCardOptionsFragment): the card being
 * linked, the wallets it can be pushed to (loaded once per flow), the wallet the user picks and the
 * screen each wallet leads to, and how the flow ends.
 */
class PushProvisionViewModel2(
    application: Application,
    private val resources: StringResolver,
    private val appClipHandler: AppClipHandler
) : AndroidViewModel(application) {

    /** The screens the link card flow moves to after a wallet was chosen. */
    sealed class ProvisionScreen {
        data class SetupArgs(val cardId: String, val accountId: String?)

        class VcehSetupScreen(val setupArgs: SetupArgs) : ProvisionScreen()
        class GooglePayScreen(val provisionType: ProvisionType) : ProvisionScreen()
        class SamsungPayScreen(val provisionType: ProvisionType) : ProvisionScreen()
        class TlcmScreen(val tlcmRequest: ProvisionType) : ProvisionScreen()
    }

    /** A question about a wallet: OK or cancel hands [payload] (the wallet) back. */
    data class WalletDialogInfo(val title: String, val message: String, val payload: VPSupportedWallet)

    private var configuration: PushProvisionConfiguration? = null
    private var miniAppConfiguration: PushProvisionMiniAppConfiguration? = null
    private var returnUrl: String? = null
    private var callbackUrl: String? = null
    private var linkedWalletName: String = ""

    private val navigation = MutableLiveData<ProvisionScreen?>()
    private val backEnabledState = MutableLiveData<Boolean>()
    private val gsm = MutableLiveData<GsmEvent>()
    private val linkCompleted = SingleLiveEvent<Unit>()
    private val errorText = SingleLiveEvent<String>()
    private val errorResult = SingleLiveEvent<ProvisionResult>()
    private val successResult = SingleLiveEvent<ProvisionEvent>()
    private val progressVisible = MutableLiveData<Boolean>()

    val supportedWallets = MutableLiveData<List<VPSupportedWallet>>()
    val walletUpdates = MutableLiveData<Unit>()
    val walletSelected = SingleLiveEvent<VPSupportedWallet>()
    val isLoading = MutableLiveData<Boolean>()
    val cardArt = MutableLiveData<CardArtInfo>()
    val walletsLoadFailed = MutableLiveData<Boolean>()
    val appRedirectButtonConfig = MutableLiveData<AppRedirectButtonConfig>()
    val walletDialog = SingleLiveEvent<WalletDialogInfo>()
    val provisioningStatus = MutableLiveData<VPProvisionStatus>()
    val walletStatus = MutableLiveData<VPProvisionStatus>()
    val noWalletsAvailable = MutableLiveData<Boolean>()
    val confirmationDialog = SingleLiveEvent<ConfirmationDialogInfo>()

    /** Add to wallet screen (AddToWalletPayFragment): the Google Pay button, the consent question, busy/finished flags. */
    val googlePayEnabled = MutableLiveData<Boolean>(true)
    val provisioningDialog = SingleLiveEvent<ConsentDialogViewState>()
    private val provisioningBusy = MutableLiveData<Boolean>()
    private val provisioningFinished = MutableLiveData<Boolean>()
    private var pendingType: ProvisionType? = null

    fun getFlagQueue(): LiveData<Boolean> = provisioningBusy
    fun getFinishedSignal(): MutableLiveData<Boolean> = provisioningFinished

    /** A wallet of the mini app flow was picked on the add to wallet screen: its consent is asked first. */
    fun startPushProvisioning(activity: FragmentActivity, type: ProvisionType) {
        pendingType = type
        provisioningDialog.value = when (type) {
            ProvisionType.SamsungPayPushProvision -> ConsentDialogViewState(
                resources.resolve(R.string.push_provisioning_samsung_pay_setup_consent_dialog_title),
                resources.resolve(R.string.push_provisioning_samsung_pay_setup_consent_dialog_content)
            )
            else -> ConsentDialogViewState(
                resources.resolve(R.string.push_provisioning_google_pay_setup_consent_dialog_title),
                resources.resolve(appClipHandler.consentContentResId)
            )
        }
    }

    /** No on the consent question, or the wallet's flow ended: no wallet is pending, the buttons work again. */
    fun dismissProvisioning() {
        pendingType = null
        provisioningBusy.value = false
        googlePayEnabled.value = true
    }

    /**
     * Yes on the consent question: for Google Pay the servers check that the card may go to this device's Google wallet
     * (its account), then the wallet SDK's push provisioning takes the card (its wallets, then the chosen wallet's own
     * flow; Samsung Pay's asks the Samsung Pay app itself).
     */
    fun continueProvisioning() {
        val type = pendingType ?: (navigation.value as? ProvisionScreen.GooglePayScreen)?.provisionType
            ?: (navigation.value as? ProvisionScreen.SamsungPayScreen)?.provisionType
        HttpLogger.log("continueProvisioning $type")
        googlePayEnabled.value = false
        provisioningBusy.value = true
        val card = configuration?.paymentInstrument ?: return
        pendingType = type
        if (type == ProvisionType.SamsungPayPushProvision) return walletSdk.setListener(VPSupportedWalletRequest(card.panGuid))
        PushProvisioner(getApplication()).fetchActiveWalletId { wallet ->
            (getApplication<Application>() as VMCPApplication).appComponent.serviceLocator.pushProvisioningService
                .checkAndroidEligibility(card.panGuid, (wallet as? WalletState.WalletExists)?.walletId ?: "",
                    object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) =
                            if (response.isSuccessful) walletSdk.setListener(VPSupportedWalletRequest(card.panGuid))
                            else onProvisioningError(response.message())
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) = onProvisioningError("" + t.message)
                    })
        }
    }

    /** The wallet SDK: the card's wallets (the screen's list, then again for a push), then the chosen wallet's result or error. */
    private val walletSdk: ProvisioningService by lazy {
        appClipHandler.createSession(object : ProvisioningObserver {
            override fun onSuccess(service: ProvisioningService, response: VPInitResponse) = Unit
            override fun onProgress(service: ProvisioningService, supportedWalletResponse: VPSupportedWalletResponse) =
                if (pendingType == null) onWalletsLoaded(supportedWalletResponse.wallets, false)
                else service.initializeWithContext(getApplication(), VPCardProvisioningRequest(pendingType!!, linkedWalletName))
            override fun onInitSuccess(service: ProvisioningService, cardProvisioningResponse: VPCardProvisioningResponse) =
                cardProvisioningResponse.tokens.first().let { onWalletResult(pendingType!!, it.provisionStatus, it.tokenStatus) }
            override fun onFailure(service: ProvisioningService, error: VPError) = onProvisioningError(error.description)
            override fun onCancel(service: ProvisioningService, error: VPError) =
                if (pendingType == null) onWalletsLoaded(emptyList(), true) else onProvisioningError(error.description)
            override fun onInitError(service: ProvisioningService, error: VPError) = onProvisioningError(error.description)
        })
    }

    private fun onProvisioningError(message: String) {
        HttpLogger.log("provisioning failed: $message")
        dismissProvisioning()
        errorText.value = message
    }

    /** The card's name as the screen shows it: its account type and last four digits. */
    var cardName: String = ""
        private set

    /** The card configuration the card art is chosen by (the mini app's or the app's). */
    val configurationId: String
        @JvmName("configurationIdValue") get() = getConfigurationId()

    fun getConfigurationId(): String = configuration?.paymentInstrument?.panGuid
        ?: miniAppConfiguration?.guid ?: ""

    fun navigationEvent(): MutableLiveData<ProvisionScreen?> = navigation
    fun backEnabled(): LiveData<Boolean> = backEnabledState
    fun gsmEvent(): MutableLiveData<GsmEvent> = gsm
    fun linkCardCompleted(): LiveData<Unit> = linkCompleted
    fun errorMessage(): LiveData<String> = errorText
    fun provisionSuccess(): LiveData<ProvisionEvent> = successResult
    fun progressDialogVisible(): LiveData<Boolean> = progressVisible

    fun isMiniAppFlow(): Boolean = miniAppConfiguration != null

    /** Starts the flow for a card of the app. */
    fun start(config: PushProvisionConfiguration, returnUrl: String?, callbackUrl: String?) {
        configuration = config
        this.returnUrl = returnUrl
        this.callbackUrl = callbackUrl
        val instrument = config.paymentInstrument
        cardName = (instrument.accountTypeAccessibilityName + " " + instrument.accountNumberLastFourDigits).trim()
        cardArt.value = CardArtInfo(instrument.cardArtFileName, cardName)
        loadWallets(instrument.panGuid)
    }

    /** Starts the flow for a card handed over by a mini app; its redirect button is shown at once. */
    fun startMiniApp(config: PushProvisionMiniAppConfiguration) {
        miniAppConfiguration = config
        val instrument = config.paymentInstrumentMiniApp
        cardName = instrument.last4Digits
        cardArt.value = CardArtInfo(instrument.cardArtUrl, cardName)
        appRedirectButtonConfig.value = config.appRedirectButtonConfig
        backEnabledState.value = false
        loadWallets(config.guid)
    }

    /** The wallet SDK checks the card (and keeps its information, which the token lifecycle screen reads) and lists its wallets. */
    private fun loadWallets(identifier: String) {
        ProvisioningStore.startProvisioning(SdkFacade.handler) // a new flow: its session and its servers' requests
        isLoading.value = true
        walletsLoadFailed.value = false
        walletSdk.setListener(VPSupportedWalletRequest(identifier))
    }

    private fun onWalletsLoaded(wallets: List<VPSupportedWallet>, failed: Boolean) {
        isLoading.value = false
        supportedWallets.value = wallets
        walletsLoadFailed.value = failed
        noWalletsAvailable.value = !failed && wallets.isEmpty()
    }

    fun onCardArtLoaded() {
        walletUpdates.value = Unit
    }

    /**
     * A tap on a wallet row: a wallet that already holds the card opens the token lifecycle screen for the wallet where
     * the card offers it (its TLCM feature), else it is asked about first.
     */
    fun onWalletClicked(wallet: VPSupportedWallet) {
        val status = wallet.tokens.firstOrNull()?.provisionStatus
        if (status == VPProvisionStatus.AlreadyProvisioned || status == VPProvisionStatus.AlreadyProvisionedAndSetAsDefault) {
            if (configuration?.paymentInstrument?.isTLCMFeatureSupported == true) return run { navigation.value = ProvisionScreen.TlcmScreen(wallet.code) }
            walletDialog.value = WalletDialogInfo(
                wallet.name,
                resources.resolve(R.string.push_provisioning_ctp_info_redirect_to_provision),
                wallet
            )
            return
        }
        walletSelected.value = wallet
    }

    fun onWalletDialogConfirmed(payload: VPSupportedWallet) {
        walletSelected.value = payload
    }

    fun onWalletDialogCancelled(payload: VPSupportedWallet) {
        walletStatus.value = payload.tokens.firstOrNull()?.provisionStatus ?: VPProvisionStatus.NotAvailable
    }

    fun verifyWallet(code: ProvisionType) {
        (Holder.getSession() as? CardScreen)?.onVerifyWallet()
        selectWallet(code)
    }

    fun selectWallet(code: ProvisionType) {
        supportedWallets.value?.firstOrNull { it.code == code }?.let { walletSelected.value = it }
    }

    fun showGooglePayConsent(code: ProvisionType) {
        navigation.value = ProvisionScreen.GooglePayScreen(code)
    }

    /** Leads to the screen of the chosen wallet. */
    fun provisionToWallet(context: Context?, wallet: VPSupportedWallet) {
        linkedWalletName = wallet.name
        when (wallet.code) {
            ProvisionType.GooglePayPushProvision -> navigation.value = ProvisionScreen.GooglePayScreen(wallet.code)
            ProvisionType.SamsungPayPushProvision -> navigation.value = ProvisionScreen.SamsungPayScreen(wallet.code)
            ProvisionType.VCEHPushProvision -> navigation.value = ProvisionScreen.VcehSetupScreen(
                ProvisionScreen.SetupArgs(getConfigurationId(), wallet.id)
            )
            ProvisionType.MCTCPushProvision -> {} // click to pay: its provisioning is not written (StartProvisioningLambda)
        }
    }

    /** OK on the redirect question: provisioning to the wallet starts. */
    fun startProvisioning(activity: FragmentActivity?, code: ProvisionType, name: String) {
        supportedWallets.value?.firstOrNull { it.code == code && it.name == name }
            ?.let { provisionToWallet(activity, it) }
    }

    fun handleProvisioningStatus(status: VPProvisionStatus) {
        when (status) {
            VPProvisionStatus.AlreadyProvisioned, VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> linkCompleted.value = Unit
            VPProvisionStatus.NotAvailable -> errorText.value = resources.resolve(R.string.push_provisioning_error_network_unavailable)
            VPProvisionStatus.ReadyToProvision -> {}
        }
    }

    /** Yes on the question after linking: the flow ends linked, asking for the phone number. */
    fun onConfirmationAccepted() {
        successResult.value = ProvisionEvent.SUCCESS_REQUEST_PHONE_NUMBER
    }

    /** No on the question after linking: the flow ends linked. */
    fun onConfirmationDeclined() {
        successResult.value = ProvisionEvent.SUCCESS
    }

    /** Back from a wallet screen: the wallet list shows again. */
    private fun onBack() {
        navigation.value = null
        progressVisible.value = false
    }

    /** The wallet app reported its result: its flow ends, the wallet's row shows the new status. */
    private fun onWalletResult(type: ProvisionType, provisionStatus: VPProvisionStatus, tokenStatus: VPTokenStatus) {
        HttpLogger.log("$type $tokenStatus")
        dismissProvisioning()
        provisioningStatus.value = provisionStatus
        linkedWalletName = supportedWallets.value?.firstOrNull { it.code == type }?.name ?: linkedWalletName
        linkCompleted.value = Unit
    }

    public override fun onCleared() {
        super.onCleared()
    }

    companion object {
        /**
         * Indirect calls of the screens, chosen by first + second: 4 back, 5 the error result event,
         * 7 start for a mini app (args[1]), 11 a wallet result (args[1..3]), 16 the linked wallet's name.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? {
            val viewModel = args[0] as PushProvisionViewModel2
            return when (first + second) {
                4 -> viewModel.onBack()
                5 -> viewModel.errorResult
                7 -> viewModel.startMiniApp(args[1] as PushProvisionMiniAppConfiguration)
                11 -> viewModel.onWalletResult(args[1] as ProvisionType, args[2] as VPProvisionStatus, args[3] as VPTokenStatus)
                16 -> viewModel.linkedWalletName
                else -> null
            }
        }
    }
}
