package com.pelvinex.android.vdca.app.credential

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.biometric3.BiometricEvent
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.eventlog.EventReporter
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel
import com.pelvinex.android.vdca.app.repository.CardControlViewModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.session2.SessionViewModel
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.android.vdca.base.ConfirmScreenState
import com.pelvinex.android.vdca.base.DefaultConfig
import com.pelvinex.android.vdca.base.DefaultState
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.HomeScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vdca.tokenService.TokenLifecycleService
import com.pelvinex.android.vmcp.fcm.FcmRegistrationHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-in screen model: takes the OAuth details of a finished sign-in, stores them, loads the
 * user and routes to the next screen (main menu when the user has cards, else add card).
 */
class LoginViewModel2(
    private val deviceProfiler: DeviceProfiler,
    private val provisioningRepository: CryptoHelper,
    private val authenticationRepository: ProbeAuthFlow,
    private val userStore: AccountManager,
    private val sessionViewModel: SessionViewModel,
    private val addCardNavigator: PaymentInstrumentViewModel,
    private val cardControlViewModel: CardControlViewModel,
    private val eventReporter: EventReporter,
    private val walletManager: WalletManager,
    private val dmsRepository: DmsRepository,
    private val biometricsManager: BiometricPresenter,
    private val resourceProvider: ResourceHelper,
    private val signInPresenter: SignInPresenter,
    private val dispatcherProvider: DispatcherProvider
) : GsmErrorViewModel(), FcmRegistrationHelper.FcmRegistrationListener {

    enum class TapMode {
        SINGLE_TAP,
        DOUBLE_TAP
    }

    private val mediator = MediatorLiveData<Unit>()
    private val issuerLogoTap = MutableLiveData<TapMode>()
    private val vUserLiveData = MutableLiveData<Vuser?>()
    private val navigationDestination = SingleLiveEvent<NavigationState>()
    private var userResult: LiveData<Resource<Vuser>>? = null

    private var landingEventType: LandingEventType = LandingEventType.NONE
    private var screenName: ScreenName = ScreenName.SIGN_IN

    val observeVUserLiveData: LiveData<Vuser?>
        get() = vUserLiveData

    val observeNavigationDestination: SingleLiveEvent<NavigationState>
        get() = navigationDestination

    /** The locator link is offered only when the profile carries locator items. */
    val isLocationsAvailable: Boolean
        get() = userStore.hasLocatorItems()

    fun observeMediator(): LiveData<Unit> = mediator

    fun observeIssuerLogoTap(): LiveData<TapMode> = issuerLogoTap

    fun initData(landingEventType: LandingEventType, screenName: ScreenName) {
        this.landingEventType = landingEventType
        this.screenName = screenName
        signInPresenter.screenName = screenName
    }

    /** The screen reached after a time-out, logout or lockout notes how it was reached. */
    fun onBaseLoginCreated(engine: AppState) {
        if (landingEventType != LandingEventType.NONE) {
            ConsoleLogger.debug(TAG, "$screenName $landingEventType ${engine.getSessionStore().getAccountType()}")
        }
    }

    /** A successful biometric prompt renews the stored token; a cancelled one stops the spinner. */
    fun handleBiometricResult(flow: Flow<BiometricEvent>) {
        viewModelScope.launch {
            flow.collect { event ->
                if (event == BiometricEvent.SUCCESS) {
                    signInPresenter.onBiometricsPressed()
                    showPrimaryButtonLoadingLiveData.value = true
                    withContext(dispatcherProvider.io) { userStore.refreshStoredToken() }
                } else {
                    showPrimaryButtonLoadingLiveData.value = false
                }
            }
        }
    }

    fun onContactUsClicked() = signInPresenter.onContactUsPressed()

    fun onLearnMoreClicked() = signInPresenter.onLearnMorePressed()

    fun onLocatorClicked() = signInPresenter.onLocatorPressed()

    fun onAboutUsClicked() = signInPresenter.onAboutUsPressed()

    /** Keeps the OAuth details in the session store. */
    fun cacheOauthDetails(authResponse: AuthResponse) {
        userStore.updateAuthResponse(authResponse)
    }

    /** Hands the OAuth details to the auth flow (tokens, user id, session) and loads the signed-in user. */
    fun processOauthDetailsForAccessToken(authResponse: AuthResponse, username: String) {
        // A sign-in that still carries a probe goes to the additional authorization screens first
        // (pending terms, contact choice, identification code); they come back with full details.
        val probe = if (ProbeHelper.isFullyVerified(authResponse)) null else ProbeHelper.getFirstCheck(authResponse)
        if (probe != null) {
            userStore.updateAuthResponse(authResponse)
            navigationDestination.value = when (probe.type) {
                CheckType.ACCEPT_TNC -> ConfirmScreenState(Bundle())
                CheckType.PROVE_PROMISE -> PinScreenState(Bundle())
                else -> HomeScreenState(Bundle())
            }
            return
        }
        authenticationRepository.handleResponse(authResponse)
        if (username.isNotEmpty()) {
            userStore.setUsername(username)
            SecureStore.putSession(username) // the user whose biometric sign-in the sign-in screen offers (getLanguage)
        }
        showPrimaryButtonLoadingLiveData.value = true
        val result = sessionViewModel.loadUser(authResponse.getUserId().orEmpty())
        userResult = result
        mediator.addSource(result) { onUserResult(it) }
    }

    private fun onUserResult(result: Resource<Vuser>?) {
        userResult?.let { mediator.removeSource(it) }
        showPrimaryButtonLoadingLiveData.value = false
        if (result != null && Resource.Status.SUCCESS == result.status && result.data != null) {
            vUserLiveData.value = result.data
        } else {
            handleErrorInResponse(result?.error)
        }
    }

    /** Signed-in user: once the user's cards are loaded, main menu when the user has cards, else add card. */
    fun executePostLoginProcessForLoginUser() {
        userStore.setSessionEnabled(true)
        beginSession()
        val cards = addCardNavigator.loadPaymentInstruments()
        mediator.addSource(cards) {
            mediator.removeSource(cards)
            navigationDestination.value = if (hasCards()) DefaultState() else DefaultConfig()
        }
    }

    /** Just-enrolled user: same routing, the enrolment has ended. */
    fun executePostLoginProcessForEnrollUser() {
        userStore.setSessionEnabled(true)
        beginSession()
        navigationDestination.value = if (hasCards()) DefaultState() else DefaultConfig()
    }

    /**
     * The signed-in session begins: it is active and timed afresh, and the token service renews the user's token once
     * its lifetime has passed, warns before the session times out and ends it then (AccountManager.stopTokenService stops it).
     */
    private fun beginSession() {
        AppState.getInstance().sessionStore.isActive = true
        AppState.getInstance().secureConfig.reset()
        val context = AppBootstrap.getAppContext()
        context.startService(TokenLifecycleService.createIntent(context, userStore.getAuthResponse().expiry() * 1000L,
            TokenLifecycleService.RENEW_USER_ACCESS_TOKEN))
    }

    /** The device's push token: bound to this device and the signed-in user at the server (PushRegistration). */
    override fun onRegistrationSuccessful(newToken: String, oldToken: String) {
        sessionViewModel.checkCredentials(AppState.getInstance().sessionStore.deviceId, newToken)
    }

    override fun onRegistrationUnsuccessful(oldToken: String) {}

    private fun hasCards(): Boolean = userStore.getAccountStore().getInstruments().isNotEmpty()

    companion object {
        private const val TAG = "LoginViewModel2"
    }
}
