/*
 * Runs the app-launch sequence as a chain of suspend steps, where each step receives the rest of
 * the chain as a lambda and calls it only when its own work succeeds; otherwise it returns an
 * Outcome that ends the chain. runStartup first sets the session's account type, collects the
 * device profile and installs the record repository. It then fetches the issuer, applies its card
 * lookup, loads the configuration and checks the DMS profile. On supported devices it stops there
 * with Done. Elsewhere it goes on through push client registration, device key submission, launch
 * registration and payment init, which waits on or cancels the shared paymentInitTrigger.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler
import com.pelvinex.android.vdca.app.data.AppPreferences
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.legacysignin.EnrollmentApi
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.vdca.app.cards3.create as createCardLookup
import com.pelvinex.android.vdca.app.validation2.create as createRecordRepository
import com.pelvinex.android.vdca.app.report.ErrorReporter
import com.pelvinex.android.vdca.app.attestation.RegistrationRequest
import com.pelvinex.android.vdca.app.navigation5.PushClientCallback
import com.pelvinex.android.vdca.app.session5.PushClientFactory
import com.pelvinex.android.vdca.app.devicekeys.DeviceKeyStoreProvider
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.devicekeys.DeviceKeyRegistrar
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getTokenRepository
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import com.pelvinex.mobileEnablement.module.inAppCore.initializeTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StartupController @Inject constructor(
    serviceLocator: ServiceLocator?,
    appIdentity: AppIdentity?,
    private val dmsRepository: DmsRepository,
    private val issuerRepository: IssuerRepository,
    private val issuerConfigRepository: IssuerConfigRepository,
    private val accountManager: AccountManager,
    private val pushRegistrar: PushRegistrar,
    private val deviceProfiler: DeviceProfiler
) : CardDataManager(serviceLocator, appIdentity) {

    /**
     * Outside callers complete this through getPaymentInitTrigger. initPayments either suspends on
     * await until it completes or cancels it, and once cancelled, any other awaiter gets a
     * CancellationException.
     */
    private val paymentInitTrigger: CompletableDeferred<Boolean> = CompletableDeferred()
    fun getPaymentInitTrigger(): CompletableDeferred<Boolean> = paymentInitTrigger

    /**
     * Returns the Outcome of the first step that does not pass control on, or, when every step
     * passes, the Outcome returned by initPayments or by the supported-device shortcut.
     */
    suspend fun runStartup(): Outcome {
        accountManager.config.getSessionStore().setAccountType(FlowName.APP_LAUNCH)

        // (SecureStore writes through at once: there is no editor to commit)

        deviceProfiler.collectProfile()
        // This runs before any network step, so the record repository is installed even when the
        // issuer fetch later fails.
        VMCPApplication.setConfig(createRecordRepository(getTokenRepository(), getPayInStoreRepository()))

        // In this branch Done is returned straight after the DMS step, so push, token, launch
        // registration and initPayments never run, and paymentInitTrigger is neither completed nor
        // cancelled.
        if (DeviceInfoHelper.isSupported()) {
            // the steps below are skipped, but the screens after the splash read the issuer's features and card lookup,
            // the dashboard's drawer the app's links (About Us, Legal), and the enrolments the device's DMS profile
            return runIssuerStep { applyIssuerContext(); runConfigurationStep { runDmsStep { Outcome.Done } } }
        }

        // Each step runs the next one only when it succeeded
        return runIssuerStep {
            // Runs only after fetchIssuer reported SUCCESS, so the issuer id read here comes after
            // a successful fetch.
            applyIssuerContext()
            runConfigurationStep {
                runDmsStep {
                    runPushClientStep {
                        runTokenStep {
                            runPushRegistrarStep {
                                initPayments()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the card lookup from the same token and pay-in-store repositories as the record
     * repository, plus the current issuer id, and installs it as the VMCPApplication listener.
     */
    private fun applyIssuerContext() {
        val issuerId = issuerRepository.getIssuerId()
        VMCPApplication.setListener(createCardLookup(getTokenRepository(), getPayInStoreRepository(), issuerId))
    }

    /**
     * A null configuration fails the chain. A thrown exception is logged and fails the chain only
     * in non-debuggable builds. In a debuggable build the chain continues to next without app
     * links having been saved.
     */
    private suspend fun runConfigurationStep(next: suspend () -> Outcome): Outcome {
        try {
            val configuration = issuerConfigRepository.fetchConfiguration()
            if (configuration == null) {
                return Outcome.Failed
            }
            accountManager.config.getLocalStore().setAppLinks(configuration.appLinks)
        } catch (e: Exception) {
            ConsoleLogger.logError(LOG_TAG, "", e)
            if (!DeviceInfoHelper.isDebuggable()) {
                return Outcome.Failed
            }
        }
        return next()
    }

    /**
     * NFC payments need both NFC hardware with the feature flag and an existing pay-in-store
     * instance. When they are present, the instance is refreshed, initialised, and then startup
     * waits until paymentInitTrigger completes. Otherwise the trigger is cancelled. Done is
     * returned once either path finishes.
     */
    private suspend fun initPayments(): Outcome {
        if (hasNfcPayments() && PayInStoreProvider.getPayInStore() != null) {
            PayInStoreProvider.refreshPayInStore()
            ConsoleLogger.logInfo("", "")
            ConsoleLogger.logInfo("", "")
            PayInStoreProvider.getPayInStore()!!.init()
            paymentInitTrigger.await()
            ConsoleLogger.logInfo("", "")
        } else {
            ConsoleLogger.logInfo("", "")
            paymentInitTrigger.cancel()
        }

        return Outcome.Done
    }

    /**
     * The registrar and the refresher are both built up front, but the refresher is only started
     * after the registrar's submit succeeds. An exception from submit fails the chain without
     * starting it.
     */
    private suspend fun runTokenStep(next: suspend () -> Outcome): Outcome {
        // The device keys: registered by the key manager of the app's service context; the session's token is
        // then watched (warning before it times out, restart when it has expired).
        val tokenSync = DeviceKeyRegistrar(
            DeviceModelSupplier,
            LoginSessionSupplier,
            KeyManagerFactory.createKeyManager(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig()),
            { SecureStore.readTitle() },
            TokenStoreInitializer
        )
        // The registrar is passed in as the last argument, so the refresher works with the same
        // instance that was just submitted.
        val tokenRefresher = DeviceKeyStoreProvider.create(
            25L,
            10L,
            CurrentTimeSupplier,
            ActivityUpdateAction,
            AppServicesInitializer,
            ExpiryTimeSupplier,
            LoginDispatchLambda::runSuspend,
            TokenSupplier,
            tokenSync
        )
        try {
            tokenSync.submit()
        } catch (e: Exception) {
            return Outcome.Failed
        }
        // Launched in GlobalScope, so the refresher is not cancelled with the startup coroutine,
        // and next runs without waiting for the device keys.
        GlobalScope.launch { tokenRefresher.fetchDeviceKeys() }
        return next()
    }

    /**
     * Maps the registrar's result onto this chain. Success continues to initPayments. Skipped ends
     * with Done, so payments are never initialised. Retry becomes Progress carrying its seconds,
     * for example Retry with 30 gives Progress(30). Failure is reported under APP_LAUNCH and then
     * gives Failed. Cancelled also gives Failed, but without a report.
     */
    private suspend fun runPushRegistrarStep(next: suspend () -> Outcome): Outcome {
        return when (val result = pushRegistrar.registerApplicationLaunch()) {
            is PushRegistrar.Companion.Outcome.Success -> next()
            is PushRegistrar.Companion.Outcome.Skipped -> {
                ConsoleLogger.logInfo("", "")
                Outcome.Done
            }
            is PushRegistrar.Companion.Outcome.Retry -> Outcome.Progress(result.seconds)
            is PushRegistrar.Companion.Outcome.Failure -> {
                ErrorReporter.getInstance().report(FlowName.APP_LAUNCH, "")
                Outcome.Failed
            }
            is PushRegistrar.Companion.Outcome.Unavailable -> Outcome.Idle
            is PushRegistrar.Companion.Outcome.Pending -> Outcome.Pending
            is PushRegistrar.Companion.Outcome.Cancelled -> Outcome.Failed
        }
    }

    /**
     * A network error is kept apart from other errors, so callers receive NetworkError rather than
     * Failed for it.
     */
    private suspend fun runIssuerStep(next: suspend () -> Outcome): Outcome {
        return when (issuerRepository.fetchIssuer()) {
            IssuerRepository.Fetch.Status.SUCCESS -> next()
            IssuerRepository.Fetch.Status.NETWORK_ERROR -> Outcome.NetworkError
            IssuerRepository.Fetch.Status.ERROR -> Outcome.Failed
        }
    }

    /**
     * SUCCESS continues the chain and ERROR fails it.
     */
    private suspend fun runDmsStep(next: suspend () -> Outcome): Outcome {
        return when (dmsRepository.checkStatus()) {
            EnrollmentApi.ProfileStatus.SUCCESS -> {
                ConsoleLogger.logInfo("", "")
                // the device is known (its identity given): the in-app core's start task registers it and saves its session
                if (InAppCoreManager.pendingRequestValue == null) GlobalScope.launch(Dispatchers.IO, block = initializeTask(VMCPApplication.getAppContext()))
                // The chain continues without waiting for the launched initialisation task to
                // finish.
                next()
            }
            EnrollmentApi.ProfileStatus.ERROR -> {
                ConsoleLogger.logInfo(LOG_TAG, "")
                Outcome.Failed
            }
        }
    }

    /**
     * A failed push client registration yields Stop rather than Failed, so the caller can tell it
     * apart from other step failures.
     */
    private suspend fun runPushClientStep(next: suspend () -> Outcome): Outcome {
        return when (registerPushClient()) {
            PushCheck.Ready -> next()
            PushCheck.Stopped -> Outcome.Stop
        }
    }

    /**
     * Suspends until one of the callback methods resumes the continuation, or resumes at once when
     * registration is skipped. If neither callback is ever invoked, startup stays suspended here.
     */
    private suspend fun registerPushClient(): PushCheck = suspendCoroutine { continuation ->
        if (!isCurrentSession()) {
            val callback = object : PushClientCallback {
                override fun onSuccess() {
                    continuation.resume(PushCheck.Ready)
                }

                override fun onFailure() {
                    continuation.resume(PushCheck.Stopped)
                }
            }
            val appId = AppEnvironmentConfig.vAppId
            val clientInfo = AppConfigProvider.createConfig()
            val httpConfiguration = AppConfigProvider.createFallbackConfig()
            val context = VMCPApplication.getAppContext()
            val pushClient = PushClientFactory.create(context, clientInfo, httpConfiguration, callback, Dispatchers.Main)
            // The client id is taken from this dispatch over the client info and cast to String.
            // The cast throws if the result is anything else.
            val clientId = ServiceContext.dispatch(arrayOf<Any?>(clientInfo), -1328911301, 1328911303, System.identityHashCode(clientInfo)) as String
            val packageName = VMCPApplication.getAppContext().packageName
            pushClient.register(RegistrationRequest(clientId, appId, packageName))
        } else {
            ConsoleLogger.logInfo(LOG_TAG, "")
            continuation.resume(PushCheck.Ready)
        }
    }

    /**
     * The hour difference is truncated by toHours. For example, 11 h 59 min gives 11, which is
     * true, while exactly 12 h gives 12, which is false. A last-login time in the future gives a
     * negative difference, which also returns true.
     */
    private fun isCurrentSession() : Boolean {
        val currentTime = System.currentTimeMillis()
        val lastLogin = AppPreferences.getLastLoginTime()
        val currentTimeDifference = TimeUnit.MILLISECONDS.toHours(currentTime - lastLogin)
        ConsoleLogger.logInfo(LOG_TAG, "$currentTime$lastLogin$currentTimeDifference")
        return currentTimeDifference < 12

    }

    /**
     * Both NFC availability, checked on the AppBootstrap context, and the NFC_PAYMENTS feature
     * flag must hold.
     */
    private fun hasNfcPayments() = (DeviceInfoHelper.isNfcAvailable(com.pelvinex.android.vdca.app.startup.AppBootstrap.getAppContext()) &&    FeatureUtils.isFeatureEnabled(
        ApplicationFeature.NFC_PAYMENTS
    ))

    /**
     * Carries the push client callback's result out of the suspended registration: Ready from
     * onSuccess or a current session, Stopped from onFailure.
     */
    sealed class PushCheck {
        object Stopped : PushCheck()
        object Ready : PushCheck()
    }

    companion object {
        /**
         * The same tag is used by the failure and status logs in this class. getLogTag exposes it
         * as a static method to Java callers.
         */
        private val LOG_TAG = ""

        @JvmStatic
        fun getLogTag(): String = LOG_TAG

        /**
         * Progress is the only Outcome carrying data, namely the seconds from the registrar's
         * Retry result. All the others are singletons that callers compare by identity.
         */
        sealed class Outcome {
            class Progress(val value: Int): Outcome()
            object Failed: Outcome()
            object Stop: Outcome()
            object Pending: Outcome()
            object Idle: Outcome()
            object NetworkError: Outcome()
            object Done: Outcome()
        }
    }
}
