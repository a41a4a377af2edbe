/*
 * Implements IPayInStore mostly by passing calls on to process-wide singletons. AppState holds
 * configuration, RepoHolder's repository holds card and token data, and ProvisionDataStore and
 * SecureStore hold stored values, while short-lived TokenProvisioner and TokenStatusChecker
 * objects do the suspend work. Constructing an instance has global effects: it configures
 * AppState, registers its listener in ListenerHolder and installs a new repository in RepoHolder
 * whose events go to that holder's listener. A second instance therefore replaces the repository
 * and listener for every caller. Periodic sync starts only when init() is called, and launch needs
 * the activity to be a ComponentActivity.
 */
package com.pelvinex.android.vdca.app.payinstore

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.pelvinex.android.vdca.app.callback2.ResultCallback2 as PushProvisionSeConfigStore
import com.pelvinex.android.vdca.app.decrypt.SessionManager
import com.pelvinex.android.vdca.app.devicekeys.Dispatcher
import com.pelvinex.android.vdca.app.hce.PayInStoreApduHandler
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.provisioning6.SecureStore
import com.pelvinex.android.vdca.app.reperso.TokenProvisioner
import com.pelvinex.android.vdca.app.reperso.TokenStatusChecker
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreListener
import com.pelvinex.mobileEnablement.payinstorerepo.PayInStoreRepositoryFactory
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.SdkConfigHolder
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.payinstoreui.PayInStoreLauncher
import com.pelvinex.mobileEnablement.payinstoreui.view.SelectDefaultCardActivity
import com.pelvinex.payinstoreservice.interfaces.IDeviceProfiler
import com.pelvinex.payinstoreservice.interfaces.IHCEApduEventHandler
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import com.pelvinex.payinstoreservice.interfaces.IPayInStoreEventListener
import com.pelvinex.payinstoreservice.model.CardDetail
import com.pelvinex.payinstoreservice.model.PayInStoreContext
import com.pelvinex.payinstoreservice.model.TokenData
import com.pelvinex.payinstoreservice.model.TokenKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * profileProvider, deviceProfiler and configStore are not used directly; each applyConfig call
 * hands them to AppState, and configStore may be null.
 */
class PayInStoreServiceImpl constructor(
    context: PayInStoreContext,
    private val listener: IPayInStoreEventListener?,
    private val profileProvider: () -> Dispatcher,
     private val deviceProfiler: IDeviceProfiler,
     private val configStore: PushProvisionSeConfigStore?
) : IPayInStore {
    private val TAG = PayInStoreServiceImpl::class.java.simpleName

    init {
        // Steps run in this order: AppState is configured, then the listener is registered, then
        // the repository is created and installed.
        applyConfig(context)
        // Overwrites any listener set by an earlier instance, and a null listener means repository
        // events are dropped.
        ListenerHolder.listener = listener

        // Repository events go to whichever listener is registered at the time they arrive
        RepoHolder.init(PayInStoreRepositoryFactory.create(object : PayInStoreListener {
            override fun onSuccess(title: String, message: String) {
                ListenerHolder.listener?.notifyGeneratePushNotification(title, message)
            }

            override fun onError(data: String) {
                ListenerHolder.listener?.vtsInitiateSuccess(data)
            }

            override fun onCancel() {
                ListenerHolder.listener?.vtsInitiateFailed()
            }
        }))
    }

    /**
     * Runs at construction and again on each updatePayInStoreContext, passing the context's
     * settings and this instance's three dependencies to AppState.configure.
     */
    private fun applyConfig(context: PayInStoreContext) {
        AppState.configure(
                envConfig = context.environmentConfiguration,
                serviceContext = context.httpConfig,
                appContext = context.applicationContext,
                appVersion = context.payInStoreConfig.hostAppName,
                merchantId = context.payInStoreConfig.hceServiceFullClassName,
                clientId = context.payInStoreConfig.appDeviceUserId,
                buildFlavor = context.payInStoreConfig.buildFlavorType,
                sessionFactory = profileProvider,
                deviceProfiler = deviceProfiler,
                resultCallBack = configStore
        )
    }

    /**
     * The constructor does not call this, so periodic sync starts only when the host calls init().
     */
    override fun init() {
        SessionManager.startPeriodicSync()
    }

    override fun launch(activity: Activity, cardDetail: CardDetail, isPaymentBtnClicked: Boolean) {
        // The payment-token SDK is made ready first (on-boarded and enrolled, or signed in: VtsSdkManager.isReady, which
        // nothing else starts); the set-up then finds it ready, or says that pay in store is not available right now.
        (activity as ComponentActivity).lifecycleScope.launch {
            // The readiness call runs on the IO dispatcher and its result is not checked. It is
            // skipped whenever isSdkInitialized() already returns true, and startPayInStore then
            // runs back on the scope's main dispatcher.
            if (!VtsTokenManager.isSdkInitialized()) withContext(Dispatchers.IO) { SdkConfigHolder.config.isReady() }
            PayInStoreLauncher.startPayInStore(activity, cardDetail, isPaymentBtnClicked)
        }
    }

    override fun selectDefaultCard(activity: Activity, isPayWithFingerPrint: Boolean, requestCode: Int?) {
        // Only with a request code does the chosen result come back to the calling activity's
        // onActivityResult.
        if (requestCode != null)
            activity.startActivityForResult(SelectDefaultCardActivity.createIntentWithFlag(activity, isPayWithFingerPrint), requestCode)
        else
            activity.startActivity(SelectDefaultCardActivity.createIntentWithFlag(activity, isPayWithFingerPrint))
    }

    override fun setCardArtUrlForAlwaysOnCard(cardArtUrl: String) {
        SecureStore.setSessionId(cardArtUrl)
    }

    override fun getCardArtUrlForAlwaysOnCard(): String {
        return SecureStore.sessionId
    }

    override fun doPayment(activity: Activity, timestamp: String, authPayload: String) {
        PayInStoreLauncher.openManualPayment(activity, timestamp, authPayload)
    }

    override fun responseToPayInStorePushEvent(token: String) =
        TokenPushHandler.handlePush(token)

    override suspend fun syncProvisionedTokenDetails(cardDetails: MutableList<CardDetail>) {
        // A new provisioner is made for each call, so no state is kept between calls.
        TokenProvisioner().provisionAll(cardDetails)
    }

    override suspend fun retrieveTokenActiveStatus(panGuid: String): Boolean =
        TokenProvisioner().isCardProvisioned(panGuid)

    override suspend fun retrieveTokensActiveStatus(panGuids: MutableList<String>): MutableMap<String, Boolean> =
        TokenStatusChecker().checkTokenStatus(panGuids).toMutableMap()

    override fun initHCEApduEventHandler(cardId: String): IHCEApduEventHandler {
        // A new handler is made for each call, bound to the given card id.
        return PayInStoreApduHandler(cardId)
    }

    override fun deleteProvisionedCard(cardAlias: String) {
        RepoHolder.instance.setLastToken(cardAlias)
    }

    override fun disableDefaultPayment() {
        RepoHolder.instance.reset()
    }

    override fun clearRuntimeCache() {
        RepoHolder.instance.clearAll()
    }

    override fun getTokenData(cardId: String): TokenData? {
        // An unknown card id gives null here, and so a null result.
        val repoData = RepoHolder.instance.getTokenData(cardId)
        return if (repoData != null) {
            // The card's last4 comes from the repository's card-details map and is an empty string
            // when cardId has no entry there. The token's last4 and status come from repoData.
            TokenData(
                    TokenKey(repoData.tokenKey.tokenId),
                    repoData.vProvisionedTokenID,
                    RepoHolder.instance.getCardDetails()[cardId]?.last4.orEmpty(), repoData.tokenLast4, repoData.tokenStatus
            )
        } else null
    }

    override fun getDefaultAlwaysOnCard(): String {
        return RepoHolder.instance.getDeviceId()
    }

    override fun isTokenActive(cardId: String): Boolean {
        return RepoHolder.instance.isCardSuspended(cardId)
    }

    override fun isDeviceEnrolledForPayInStore(): Boolean {
        return RepoHolder.instance.isTokenValid()
    }

    override fun getProvisionedToken(cardId: String?): String {
        return RepoHolder.instance.getCardAlias(cardId)
    }

    override fun getAllProvisionedCards(): MutableList<CardDetail> {
        return RepoHolder.instance.getCardList()
    }

    override fun removeAllProvisionedDataForPanGuids(cardIds: List<String>) {
        RepoHolder.instance.saveCardIds(cardIds)
    }

    override fun deleteAllTokensFromVtsSdk() {
        RepoHolder.instance.isLoggedIn()
    }

    override fun updatePayInStoreContext(context: PayInStoreContext) {
        // Only AppState is reconfigured, and the repository and the registered listener stay as
        // they are.
        applyConfig(context)
    }

    /**
     * Returns the constructor's listener, which differs from ListenerHolder.listener once another
     * instance has registered its own.
     */
    override fun getListener(): IPayInStoreEventListener? = listener

    override fun isVTSBootstrapEnd(): Boolean {
        return !ProvisionDataStore.getFlagThree()
    }

    override fun isVtsMigratedSuccess(): Boolean {
        return ProvisionDataStore.getFlagFive()
    }

    /**
     * Runs only when the garbage collector finalizes this object, which may be late or never. It
     * clears the registered listener only if it is still the one this instance set.
     */
    protected fun finalize() {
        if (ListenerHolder.listener === listener) ListenerHolder.clearListener()
    }
}
