package com.pelvinex.android.vdca.app.errorhandling

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.common.OAuthTokenResponse
import com.pelvinex.android.common.rest.model.common.ScopedOAuthDetails
import com.pelvinex.android.common.utils.CollectionUtils
import com.pelvinex.android.common.utils.Logger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.vdca.app.analytics.AnalyticsAction
import com.pelvinex.android.vdca.app.analytics.AnalyticsComponent
import com.pelvinex.android.vdca.app.analytics.AnalyticsPage
import com.pelvinex.android.vdca.app.analytics.AnalyticsSection
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.dms.DmsRepository
import com.pelvinex.android.vdca.app.enrollment.TermsItem
import com.pelvinex.android.vdca.app.enroll2.EnrollUserViewModel
import com.pelvinex.android.vdca.app.events.ComponentClickEvent
import com.pelvinex.android.vdca.app.events.SourceImpressionEvent
import com.pelvinex.android.vdca.app.network.Resource
import com.pelvinex.android.vdca.app.oauth.OAuthRepository
import com.pelvinex.android.vdca.app.prototype.ComponentClickPrototype
import com.pelvinex.android.vdca.app.prototype.SourceImpressionPrototype
import com.pelvinex.android.vdca.app.items.ItemsSource
import com.pelvinex.android.vdca.app.termsandconditions.TermsAndConditions
import com.pelvinex.android.vdca.app.termsandconditions.TermsContent
import com.pelvinex.android.vdca.app.token.TokenStore
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.tracking.LinkTracker
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class EnrollmentViewModel @Inject constructor(
    private val dispatcherProvider: DispatcherProvider,
    private var termsRepository: ItemsSource,
    private var tokenStore: TokenStore,
    private var enrollUserViewModel: EnrollUserViewModel,
    private var oauthRepository: OAuthRepository,
    private var sessionRepository: DmsRepository,
    private val digitalIssuanceRepository: ResourceHelper,
) : GsmErrorViewModel() {

    private lateinit var termsSource: LiveData<Resource<List<TermsAndConditions>>>
    private lateinit var enrollmentSource: LiveData<Resource<Unit>>
    private lateinit var oauthSource: LiveData<Resource<ScopedOAuthDetails>>

    private val logTag = ""

    val mediator = MediatorLiveData<Unit>()

    private val termsListLiveData = MutableLiveData<List<TermsItem>>()
    private val _oauthDetailsLiveData = MutableLiveData<ScopedOAuthDetails>()
    private val loadingLiveData = SingleLiveEvent<Boolean>()
    private val continueEvent = SingleLiveEvent<Unit>()
    private val _termsAcceptedLiveData = SingleLiveEvent<Boolean>()
    private val validationErrorLiveData = SingleLiveEvent<String>()

    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
    }

    val termsListData: LiveData<List<TermsItem>> by lazy { termsListLiveData }

    val loadingData: SingleLiveEvent<Boolean> by lazy { loadingLiveData }

    val secondaryMessageLiveData: SingleLiveEvent<String> by lazy { validationErrorLiveData }

    val continueData: LiveData<Unit> by lazy { continueEvent }

    val oauthDetailsLiveData: LiveData<ScopedOAuthDetails> by lazy { _oauthDetailsLiveData }

    val termsAcceptedLiveData: LiveData<Boolean> by lazy { _termsAcceptedLiveData }

    private val accessTokenLiveData = SingleLiveEvent<String>()

    val promptMessage: SingleLiveEvent<String> by lazy { accessTokenLiveData }

    fun validateTerms(accepted: Boolean): Boolean {
        if (!accepted) {
            validationErrorLiveData.value = digitalIssuanceRepository.getString(R.string.tc_accept_message)
        }
        return accepted
    }

    fun onContinue() {
        continueEvent.setValue(Unit)
        fetchTerms()
    }

    fun fetchTerms() {
        loadingLiveData.value = true
        try {
            termsSource = termsRepository.getTermsAndConditions()
            mediator.addSource(termsSource) {
                processTermsResponse(it)
            }
        } catch (e: Exception) {
            Logger.debug(logTag, "", e)
            dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
        }
    }

    private fun processTermsResponse(response: Resource<List<TermsAndConditions>>?) {
        loadingLiveData.value = (false)
        mediator.removeSource(termsSource)
        Logger.debug(logTag, "processTermsAndConditionsResponse :: TermsAndConditions response :: $response")

        when {
            response == null -> {
                dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
            }

            else -> {
                val termsList = response.data

                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        if (CollectionUtils.isNotEmpty(termsList) && termsList != null) {
                            val updatedTermsList = mutableListOf<TermsItem>()

                            for (term in termsList) {
                                val item = TermsItem()
                                if (!TextUtils.isEmpty(term.title)) {
                                    item.setTitle(term.title)
                                }
                                updatedTermsList.add(item)
                            }

                            if (updatedTermsList.isEmpty()) {
                                Logger.error(logTag, "")
                            }
                            termsListLiveData.value = updatedTermsList
                        } else {
                            dialogErrorLiveData.value =
                                digitalIssuanceRepository.getString(R.string.technical_error_message)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    fun enroll(
        token: String,
        deviceId: String,
        timestamp: String,
        deviceLocation: String,
        nonce: String,
        terms: List<TermsItem>,
        secondaryMessage: String,
    ) {
        try {
            val enrollParams = tokenStore.buildEnrollmentRequest(
                token,
                deviceId,
                timestamp,
                deviceLocation,
                nonce,
                terms
            )
            enrollmentSource =
                enrollUserViewModel.enroll(enrollParams, secondaryMessage)
            mediator.addSource(enrollmentSource) {
                processEnrollmentResponse(it, secondaryMessage)
            }
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            Logger.debug(logTag, "", e)

            showGenericError()
        }
    }

    private fun processEnrollmentResponse(
        response: Resource<Unit>?,
        secondaryMessage: String,
    ) {
        mediator.removeSource(enrollmentSource)
        Logger.debug(logTag, "processEnrollmentResponse :: Enrollment response :: $enrollmentSource")

        response?.let {
            when (response.status) {

                Resource.Status.SUCCESS -> {
                    val enrollmentData = response.getHeader("")

                    // The auth code is a credential, so only its presence is logged.
                    Logger.debug(
                        logTag,
                        "processEnrollmentResponse :: X-AUTH-CODE Enrollment data :: ${enrollmentData?.let { "<redacted>" }}"
                    )

                    when {
                        enrollmentData != null -> {
                            fetchOauthDetails(enrollmentData, secondaryMessage)
                        }
                        else -> {
                            Logger.error(logTag, "")
                            showGenericError()
                        }
                    }
                }

                Resource.Status.ERROR -> {
                    Logger.error(
                        logTag,
                        "processEnrollmentResponse :: Failed to Enroll new User :: ${response.error}"
                    )
                    handleErrorInResponse(response.error)
                    showPrimaryButtonLoadingLiveData.value = false
                }

                else -> {}
            }
        }
    }

    private fun fetchOauthDetails(accessToken: String, secondaryMessage: String) {
        try {
            oauthSource = oauthRepository.getScopedOAuthDetails(accessToken, secondaryMessage)
            mediator.addSource(oauthSource) {
                processOauthDetailsResponse(it)
            }
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            Logger.debug(logTag, "", e)

            showGenericError()
        }
    }

    private fun processOauthDetailsResponse(response: Resource<ScopedOAuthDetails>?) {
        mediator.removeSource(oauthSource)
        Logger.debug(logTag, "processOauthDetailsResponse :: OauthDetails response :: $response")

        response?.let {
            val scopedOAuthDetails = response.data

            when {
                Resource.Status.SUCCESS == response.status -> {
                    scopedOAuthDetails?.let { details ->
                        Logger.debug(logTag, "processOauthDetailsResponse :: scopedOAuthDetails data :: $details")
                        tokenStore.saveExpiry(details.expiresIn(), "")
                        _oauthDetailsLiveData.value = (details)
                        return
                    }
                }
            }

            when {
                Resource.Status.ERROR == response.status -> {
                    Logger.error(
                        logTag,
                        "Failed processOauthDetailsResponse :: Oauth data :: ${response.error?.localizedMessage}"
                    )
                    handleErrorInResponse(response.error)
                    showPrimaryButtonLoadingLiveData.value = false
                    showGenericError()
                }

            }
        }
    }

    private fun processTokenResponse(response: Resource<OAuthTokenResponse>) {
        when (response.status) {
            Resource.Status.SUCCESS -> {
                val tokenResponse = response.data
                if (tokenResponse != null && sessionRepository.isSuccessful(response)) {
                    tokenStore.saveExpiry(tokenResponse.expiresIn, "")
                    accessTokenLiveData.value = tokenResponse.accessToken
                    return
                }
                Logger.debug(logTag, "")
            }

            Resource.Status.ERROR -> {
                Logger.error(logTag, "")
                handleErrorInResponse(response.error)
                return
            }

            else -> {}
        }
        showGenericError()
    }

    fun launchSubmit() {
        viewModelScope.launch(dispatcherProvider.io() + exceptionHandler) {
            Logger.info(logTag, "")
            showPrimaryButtonLoadingLiveData.value = true
            val response = sessionRepository.fetchAccessToken()
            showPrimaryButtonLoadingLiveData.value = false
            processTokenResponse(response)
        }
    }

    fun showGenericError() {
        showPrimaryButtonLoadingLiveData.value = false
        dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
    }

    fun animateView(view: View) {
        ViewUtils.animate(view, 1500)
    }

    fun onTokenResponse(event: AnalyticsPage, byteArrayResource: AnalyticsSection) {
        val sourceImpressionPrototype =
            SourceImpressionPrototype.Builder()
                .action(AnalyticsAction.CONTINUE)
                .page(event).section(byteArrayResource).build()
        AnalyticsTracker.track(SourceImpressionEvent(sourceImpressionPrototype))
    }

    fun postLinkEvent(
        event: AnalyticsPage,
        eventIdentifier: TermsContent.Link,
    ) {
        LinkTracker.trackLink(event.name, eventIdentifier.linkResource)
    }

    fun postEvent(event: AnalyticsPage, action: AnalyticsComponent) {
        val componentClickPrototype =
            ComponentClickPrototype.Builder().component(action).page(event).build()
        AnalyticsTracker.track(ComponentClickEvent(componentClickPrototype))
    }

}
