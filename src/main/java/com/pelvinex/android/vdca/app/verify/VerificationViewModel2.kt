package com.pelvinex.android.vdca.app.verify

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.common.rest.model.common.feeLayout
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.authprobe.AuthProbeService
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.base.ConfirmScreenState
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.HomeScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.PinScreenState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.net.HttpURLConnection
import javax.inject.Inject

/**
 * Additional authorization: answers the probes (checks) that the token service puts on the
 * scoped OAuth details of the session - choosing a contact, sending a code to it, accepting
 * pending terms - through [AuthProbeService], and tells the screens where the flow goes next.
 */
class VerificationViewModel2 @Inject constructor(
    private val repository: AuthProbeService,
    private val accountManager: AccountManager,
    private val resources: ResourceHelper,
    private val biometricPresenter: BiometricPresenter
) : GsmErrorViewModel() {

    companion object {
        /**
         * Indexed access used by the screens: args[0] is the view model; the key is a + b.
         * 0 = navigation events, 3 = the session's contacts, 4 = set the screen name (args[1]).
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, hash: Int): Any? {
            val viewModel = args[0] as VerificationViewModel2
            return when (a + b) {
                0 -> viewModel.navigation
                3 -> viewModel.getListOfContact()
                4 -> {
                    viewModel.screenName = args[1] as ScreenName?
                    null
                }
                else -> null
            }
        }
    }

    private var screenName: ScreenName? = null

    /** Where the flow goes next (identification code, select contact ...). */
    private val navigation = SingleLiveEvent<NavigationState>()

    /** Keeps the probe calls observed while a screen observes it. */
    private val probeResults = MediatorLiveData<Unit>()

    private val authorizationError = SingleLiveEvent<String>()
    private val oauthDetails = SingleLiveEvent<AuthResponse>()
    private val completion = SingleLiveEvent<Unit>()
    private val redirect = SingleLiveEvent<Unit>()
    private val sessionEnded = SingleLiveEvent<Unit>()

    val nextFlowStateNavigationEvent: LiveData<NavigationState> get() = navigation
    val contactEvents: LiveData<Unit> get() = probeResults
    val resultLiveData: LiveData<Unit> get() = probeResults
    val errorEvents: LiveData<String> get() = authorizationError
    val flowEvents: LiveData<Unit> get() = sessionEnded

    fun observeNavigationEvents(): LiveData<NavigationState> = navigation
    fun observeMethodChange(): LiveData<Unit> = probeResults
    fun observeUpdates(): LiveData<Unit> = probeResults
    fun observeAuthorizationError(): LiveData<String> = authorizationError
    fun observeOauthDetails(): LiveData<AuthResponse> = oauthDetails
    fun observeCompletion(): LiveData<Unit> = completion
    fun observeRedirect(): LiveData<Unit> = redirect

    /** The contacts of the session's scoped OAuth details. */
    fun getListOfContact(): Array<Contact>? = accountManager.getAuthResponse()?.data?.contacts

    /** The first probe of the session's scoped OAuth details still to be answered. */
    fun getProbe(): ProbeInfo? {
        val details = accountManager.getAuthResponse() ?: return null
        return repository.getProbeFromScopedOauthDetails(details)
    }

    /**
     * New scoped OAuth details (enrolment): keeps them in the session and opens the step that
     * their first probe asks for.
     */
    fun onOauthDetailsReceived(details: AuthResponse?) {
        if (details == null) return
        accountManager.updateAuthResponse(details)
        val probe = repository.getProbeFromScopedOauthDetails(details)
        when (probe?.type) {
            null -> oauthDetails.value = details
            // pending terms: the terms screen asks the user (login routes this state there)
            CheckType.ACCEPT_TNC -> navigation.value = ConfirmScreenState(Bundle())
            CheckType.PROVE_PROMISE -> navigation.value = PinScreenState(Bundle())
            else -> {
                val contacts = details.data?.contacts
                when {
                    contacts == null || contacts.isEmpty() ->
                        authorizationError.value = resources.getString(R.string.technical_error_message)
                    contacts.size == 1 -> sendOtp(contacts[0], probe)
                    else -> navigation.value = HomeScreenState(Bundle())
                }
            }
        }
    }

    /** Sends the probe for the chosen contact (a code goes to it); then the code screen opens. */
    fun sendOtp(contact: Contact, probe: ProbeInfo) {
        showPrimaryButtonLoadingLiveData.value = true
        val source = repository.sendAuthorizationProbeDataWithContact(
            contact, probeRef(probe), probe.type, accessToken(), feeLayout()
        )
        probeResults.addSource(source) {
            probeResults.removeSource(source)
            processReissuanceProbeResponse(it, probe)
        }
    }

    /** The contact chosen on the select-contact screen: the probe goes out for it. */
    fun startProbe2(contact: Contact) {
        val probe = getProbe()
        if (probe == null) {
            sessionEnded.value = Unit
            return
        }
        sendOtp(contact, probe)
    }

    /** The code the user got (identification code screen) answers the session's probe. */
    fun verifyCode(code: String) {
        val probe = getProbe()
        if (probe == null) {
            sessionEnded.value = Unit
            return
        }
        showPrimaryButtonLoadingLiveData.value = true
        val source = repository.verifyAuthorizationProbeData(probeRef(probe), code, probe.type, accessToken(), feeLayout())
        probeResults.addSource(source) {
            probeResults.removeSource(source)
            processOauthResponse(it)
        }
    }

    /** Answers the pending terms-and-conditions probe of the session. */
    fun acceptTerms() {
        screenName?.let {
            val event = ScreenEvent5.Builder().setLinkLabel(AnalyticsAction.I_AGREE).setScreen(it).build()
            SessionHolder.register(LinkTapEvent(event))
        }
        val details = accountManager.getAuthResponse()
        val probe = details?.let { ProbeHelper.getAcceptTncCheck(it) }
        if (probe == null) {
            authorizationError.value = resources.getString(R.string.technical_error_message)
            return
        }
        showPrimaryButtonLoadingLiveData.value = true
        val source = repository.fetchCardsByPage(probeRef(probe), probe.type, accessToken(), feeLayout())
        probeResults.addSource(source) {
            probeResults.removeSource(source)
            processOauthResponse(it)
        }
    }

    /** Result of an answered probe that gives new OAuth details. */
    fun processOauthResponse(response: Resource<AuthResponse>?) {
        showPrimaryButtonLoadingLiveData.value = false
        if (response == null) return
        val details = response.data
        if (!response.isSuccess || details == null) {
            onProbeError(response)
            return
        }
        accountManager.updateAuthResponse(details)
        when {
            details.data?.requiresWebViewRegistration == true -> completion.value = Unit
            ProbeHelper.isFullyVerified(details) -> oauthDetails.value = details
            else -> onOauthDetailsReceived(details)
        }
    }

    /** Result of the probe sent for a contact: on success the code screen opens. */
    fun processReissuanceProbeResponse(response: Resource<AuthResponse>?, probe: ProbeInfo) {
        showPrimaryButtonLoadingLiveData.value = false
        if (response == null) return
        val details = response.data
        if (!response.isSuccess) {
            onProbeError(response)
            return
        }
        if (details != null) {
            accountManager.updateAuthResponse(details)
            if (details.data?.requiresWebViewRegistration == true) {
                redirect.value = Unit
                return
            }
        }
        navigation.value = PinScreenState(Bundle())
    }

    private fun onProbeError(response: Resource<AuthResponse>) {
        val error = response.error
        if (error != null && error.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // the scoped session is gone: the flow cannot go on
            sessionEnded.value = Unit
            return
        }
        handleErrorInResponse(error)
    }

    private fun probeRef(probe: ProbeInfo): Int = probe.probeData.firstOrNull()?.ref ?: 0

    private fun accessToken(): String = accountManager.getAuthResponse()?.accessToken ?: ""
}
