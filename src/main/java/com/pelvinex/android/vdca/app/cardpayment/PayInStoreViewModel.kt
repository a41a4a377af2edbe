/*
 * Drives the pay-in-store setup screen by tracking four readiness flags for one card (provisioned,
 * verified, device secured, default payment app) and exposing them to the screen as LiveData.
 * setCardDetail must run first: it stores the card and loads the initial flags from the repository
 * and NfcDefaultAppHelper. The start*Flow methods log an analytics tap and emit a navigation event
 * for an unmet step, and onActivityResult folds each returned result back into the flags. Every
 * flag change ends in publishUiState, which rebuilds the checklist and, once all required steps
 * are met, emits the finishing navigation.
 */
package com.pelvinex.android.vdca.app.cardpayment

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.biometric2.NfcDefaultAppHelper
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cardchecklist.CardStatusChecklist
import com.pelvinex.android.vdca.app.cardchecklist.ScreenState
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.reperso.TokenProvisioner
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.payinstoreservice.model.CardDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PayInStoreViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Set from the repository in setCardDetail and not changed afterwards here. It decides whether
     * verification is required before setup can finish.
     */
    @JvmField
    var isCardProvisioned = false
    /**
     * Starts false and becomes true only through setCardDetail or a successful token status update
     * in refreshCardState.
     */
    private var isCardVerified = false
    @JvmField
    var isDeviceSecured = false
    @JvmField
    var isDefaultPaymentSet = false

    /**
     * lateinit, so setCardDetail must be called before refreshCardState or the single-card branch
     * of publishUiState, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var cardDetail: CardDetail
    private var cardSource: String? = null
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    private val navigationEvent: MutableLiveData<ScreenState> = MutableLiveData()
    /**
     * Posting true asks the screen to show the card verification failure dialog. It is only ever
     * set to true here.
     */
    private val dialogEvent: MutableLiveData<Boolean> = MutableLiveData()

    fun setCardVerified(verified: Boolean) {
        isCardVerified = verified
    }

    fun setCardDetail(cardDetail: CardDetail, cardSource: String?) {
        HttpLogger.log(TAG + cardDetail.panGuid)
        this.cardDetail = cardDetail
        this.cardSource = cardSource

        // The card-dependent flags come from the repository by panGuid, while the device flags are
        // read live from the system helper.
        isCardProvisioned = RepoHolder.getRepo().isCardProvisioned(cardDetail.panGuid)
        isCardVerified = RepoHolder.getRepo().isCardVerified(cardDetail.panGuid)
        isDeviceSecured = NfcDefaultAppHelper.isDeviceSecured()
        isDefaultPaymentSet = NfcDefaultAppHelper.isDefaultPaymentService()
    }

    /**
     * Rebuilds the checklist from the current flags on the main thread, because setValue is used.
     * The loading flag goes true and then false within the same call, so observers see both values
     * immediately.
     */
    fun refreshSetupOptions() {
        this.loadingState.value = true

        HttpLogger.log("$TAG Updating Pay In Store Setup Options")

        // Built with the plain application context, while publishUiState builds its copy with a
        // localized context.
        val cardStatusChecklist = CardStatusChecklist(
                this.getApplication(),
                this.isCardProvisioned,
                this.isCardVerified,
                this.isDeviceSecured,
                this.isDefaultPaymentSet
        )
        this.checklistModel.value = cardStatusChecklist
        // May also emit a finishing navigation event when all steps are already satisfied.
        this.publishUiState()

        this.loadingState.value = false
    }

    fun getLoadingState(): LiveData<Boolean> {
        return this.loadingState
    }

    fun getNavigationEvent(): LiveData<ScreenState> {
        return navigationEvent
    }

    fun getChecklistModel(): LiveData<CardStatusChecklist> {
        return checklistModel
    }

    fun getUiModel(): LiveData<CardStatusChecklist> {
        return uiModel
    }

    fun getErrorModel(): LiveData<String> {
        return errorModel
    }

    fun getDialogEvent(): LiveData<Boolean> {
        return dialogEvent
    }

    private val checklistModel: MutableLiveData<CardStatusChecklist> = MutableLiveData()

    private val uiModel: MutableLiveData<CardStatusChecklist> = MutableLiveData()

    private val errorModel: MutableLiveData<String> = MutableLiveData()

    /**
     * Does nothing, not even analytics, when the card is already verified. The analytics payload
     * captures the three flags as they stand at the moment of the tap.
     */
    fun startVerifyCardFlow() {
        /*we only start the identity verification if the card is not verified yet*/
        if (!this.isCardVerified) {
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.VERIFY_YOUR_CARD)
                    .setScreen(BaseEvent.ScreenName.CBP_SETUP_PAY_IN_STORE)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .setCardVerified(this.isCardVerified)
                    .setSecureYourDevice(this.isDeviceSecured)
                    .setDefaultPaymentApp(this.isDefaultPaymentSet)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))
            this.navigationEvent.value = ScreenState.VerifyCard
        }
    }

    /**
     * Does nothing when the device is already secured. Otherwise it records the tap and asks the
     * screen to open the secure-device flow.
     */
    fun startSecureDeviceFlow() {
        if (!this.isDeviceSecured) {
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.SECURE_YOUR_DEVICE)
                    .setScreen(BaseEvent.ScreenName.CBP_SETUP_PAY_IN_STORE)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .setCardVerified(this.isCardVerified)
                    .setSecureYourDevice(this.isDeviceSecured)
                    .setDefaultPaymentApp(this.isDefaultPaymentSet)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))
            this.navigationEvent.value = ScreenState.SecureDevice
        }
    }

    /**
     * Same pattern as the other start flows: analytics followed by a navigation event, skipped
     * once the step is complete.
     */
    fun startDefaultPaymentFlow() {
        /*we only start the default payment app flow if the app is not the default payment app yet*/
        if (!this.isDefaultPaymentSet) {
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.DEFAULT_PAYMENT_APP)
                    .setScreen(BaseEvent.ScreenName.CBP_SETUP_PAY_IN_STORE)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .setCardVerified(this.isCardVerified)
                    .setSecureYourDevice(this.isDeviceSecured)
                    .setDefaultPaymentApp(this.isDefaultPaymentSet)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))
            this.navigationEvent.value = ScreenState.SetDefaultPayment
        }
    }

    /**
     * The device secured flag is re-read before dispatching, so every branch, and any later
     * publishUiState, uses the current system state. Request codes not listed below only get that
     * refresh.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // device security state might have changed since this activity is displayed
        this.isDeviceSecured = NfcDefaultAppHelper.isDeviceSecured()

        when (requestCode) {
            // device admin activation
            4 -> {
                this.handleDeviceAdminResult(resultCode)
            }
            // default payment app selection
            5 -> {
                this.handleDefaultPaymentResult(resultCode)
            }
            // identity verification
            1 -> {
                // if authentication result is ok, check if card state has changed
                if (resultCode == Activity.RESULT_OK) {
                    HttpLogger.log("$TAG onActivityResult - REQUEST_CODE_CBP_VERIFY_IDENTITY")

                    // Runs asynchronously; the screen updates later through posted values.
                    refreshCardState()
                }
            }
            // set password
            2 -> {
                // A successful result here only forwards navigation to the system set-password
                // step; no flag changes.
                if (resultCode == Activity.RESULT_OK) {
                    this.navigationEvent.value = ScreenState.AndroidSetPassword
                }
            }
            // password confirmation
            3 -> {
                // This branch ignores resultCode and trusts only the freshly read security state.
                if (isDeviceSecured) {
                    HttpLogger.log("$TAG Password satisfied")

                    // update screen
                    publishUiState()
                    this.errorModel.value = this.appContext.getString(R.string.cbp_device_secured)
                } else {
                    this.errorModel.value = this.appContext.getString(R.string.cbp_secure_your_device)
                    HttpLogger.log("$TAG Password not secure")
                }
            }
        }
    }

    /**
     * Fetches the token status on the IO dispatcher. A null status, an empty status, or a
     * repository update that returns false each post a dialog event. Only an accepted update marks
     * the card verified and republishes. The loading flag is posted false after any of these three
     * outcomes.
     */
    private fun refreshCardState() {
        loadingState.value = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // fetch the token status and mark the card as verified when it is accepted
                TokenProvisioner().fetchTokenStatus(cardDetail)?.let { tokenStatus ->
                    if (tokenStatus.isNotEmpty()) {
                        if (RepoHolder.getRepo().updateTokenStatus(tokenStatus)) {
                            ConsoleLogger.debug(TAG, "" + cardDetail.panGuid)
                            setCardVerified(true)
                            // Called off the main thread here, which works because publishUiState
                            // uses postValue rather than setValue.
                            publishUiState()
                        } else {
                            ConsoleLogger.error(TAG, "")
                            dialogEvent.postValue(true)
                        }
                    } else {
                        ConsoleLogger.error(TAG, "")
                        dialogEvent.postValue(true)
                    }
                } ?: run {
                    ConsoleLogger.error(TAG, "")
                    dialogEvent.postValue(true)
                }
                loadingState.postValue(false)
            }
        }
    }

    /**
     * Records ACTIVATE or CANCEL in analytics. After an activation, either confirms the device is
     * secured or sends the user on to set a password when the device is still not secured. A
     * cancel changes nothing else.
     */
    private fun handleDeviceAdminResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // record the action in analytics
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.ACTIVATE)
                    .setScreen(BaseEvent.ScreenName.ACTIVATE_DEVICE_ADMIN)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))

            if (isDeviceSecured) {
                // update the screen
                publishUiState()
                this.errorModel.value = this.appContext.getString(R.string.cbp_device_secured)
            } else {
                HttpLogger.log("$TAG Insufficient password criteria, prompting user to set password")
                // Both a navigation event and a message are emitted, so the screen can show the
                // prompt while opening the password flow.
                this.navigationEvent.value = ScreenState.AndroidSetPassword
                this.errorModel.value = this.appContext.getString(R.string.cbp_secure_your_device)
            }
        } else {
            // record the action in analytics
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.CANCEL)
                    .setScreen(BaseEvent.ScreenName.ACTIVATE_DEVICE_ADMIN)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))
        }
    }

    /**
     * A RESULT_OK is not trusted on its own. The helper is queried again, and the flag is set true
     * only if the app is actually the default. The flag is never set back to false here.
     */
    private fun handleDefaultPaymentResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // record yes for default payment
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.YES)
                    .setScreen(BaseEvent.ScreenName.CBP_SETUP_PAY_IN_STORE)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .setSubScreen(BaseEvent.EventLabel.DEFAULT_PAYMENT_APP)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))

            if (NfcDefaultAppHelper.isDefaultPaymentService()) {
                this.isDefaultPaymentSet = true

                publishUiState()
                this.errorModel.value = this.appContext.getString(R.string.cbp_default_payment_app_set)
            } else {
                this.errorModel.value = this.appContext.getString(R.string.cbp_set_default_payment_app)
            }
        } else {
            // A declined result shows the prompt to set the default payment app again, then
            // records NO in analytics.
            this.errorModel.value = this.appContext.getString(R.string.cbp_set_default_payment_app)

            // record the no for default payment app
            val analyticsData = ScreenEvent5.Builder()
                    .setLinkLabel(BaseEvent.AnalyticsAction.NO)
                    .setScreen(BaseEvent.ScreenName.CBP_SETUP_PAY_IN_STORE)
                    .setFlow(BaseEvent.FlowName.SET_UP_PAY_IN_STORE)
                    .setSubScreen(BaseEvent.EventLabel.DEFAULT_PAYMENT_APP)
                    .build()
            SessionHolder.register(LinkTapEvent(analyticsData))
        }
    }

    /**
     * Posts a freshly built checklist, then checks readiness. Verification is required only for a
     * provisioned card, so provisioned=true with verified=false is not ready. provisioned=false,
     * secured=true and default=true is ready.
     */
    private fun publishUiState() {
        HttpLogger.log("$TAG Updating pay in store ui model")

        val cardStatusChecklist = CardStatusChecklist(
                LocaleUtils.getLocalizedContext(this.getApplication<Application>()),
                this.isCardProvisioned,
                this.isCardVerified,
                this.isDeviceSecured,
                this.isDefaultPaymentSet
        )
        this.uiModel.postValue(cardStatusChecklist)

        // if everything is ready then finish the setup
        if ((!isCardProvisioned || isCardVerified)
                && isDeviceSecured
                && isDefaultPaymentSet) {
            HttpLogger.log("$TAG Ready for pay in store")

            // A count of exactly 1 makes this card the default and finishes. Any other count,
            // including 0, goes to the set-default-card screen instead.
            if (RepoHolder.getRepo().countProvisionedCards() == 1) {
                HttpLogger.log("$TAG First card provisioned, set as default card")

                // this is the first provisioned card, set it as default card
                val panGuid = cardDetail.panGuid
                RepoHolder.getRepo().setDefaultCard(panGuid)

                // proceed with the end screen
                this.navigationEvent.postValue(ScreenState.FinishAndGoToSuccess)
            } else {
                HttpLogger.log("$TAG More than one card now provisioned, go to set default card")

                // there are more than one card in the wallet so ask user to set default card
                this.navigationEvent.postValue(ScreenState.FinishAndGoToSetDefaultCard)
            }
        }
    }

    companion object {
        /**
         * Resolves to the simple class name and is used as the prefix for the log lines in this
         * class.
         */
        private val TAG = PayInStoreViewModel::class.java.simpleName
    }
}
