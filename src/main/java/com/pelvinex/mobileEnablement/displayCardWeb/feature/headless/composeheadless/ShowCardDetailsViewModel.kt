/*
 * Drives the headless card display as the SDK's listener. init stores the ids and url, and it must
 * run before onSdkInitialized, because missing ids there become an error. Once the SDK is ready,
 * the view model fetches an encrypted payload and passes it to the facade. Returned JSON becomes a
 * CardDetail in the shared MainUiState flow. Each failure path and the data path end by calling
 * logout.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.composeheadless

import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.CardDetail
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.Expiration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkFacade
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkListener
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.MepDisplayCardWebFeatureGateway
import com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui.ScreenEvent
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptPayloadRequest
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptedPayloadService
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistry
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Default card with empty fields, so the UI always has a non-null card until onDataReturned
 * replaces it.
 */
val initialCardDetail = CardDetail(
    cardNumber = "",
    expiration = Expiration(
        month = "",
        year = ""
    ),
    cvv = "",
    cardArtUrl = ""
)

/**
 * Safe Let implementation to avoid null pointer exception
 */
inline fun <T1 : Any, T2 : Any, T3 : Any, R: Any> safeLet(p1: T1?, p2: T2?, p3: T3?, block:(T1, T2, T3)->R?):R? =
    if(p1!=null&&p2!=null&&p3!=null) block(p1,p2,p3) else null

/**
 * View model for displaying display card web via headless way
 */
class ShowCardDetailsViewModel : ViewModel(), VisaWebSdkListener {

    /**
     * Resolved when the view model is built; a null handler throws, so creating the view model
     * fails.
     */
    private val featureGateway: FeatureGateway = FeatureRegistry.getHandler("") ?: throw Exception("featureGateway $MepDisplayCardWebFeatureGateway.NAME not found")
    /**
     * Read once from the gateway context; both the payload service and getUrl use it.
     */
    private val envConfig: ServiceContext = featureGateway.getFeatureGatewayContext().environmentConfiguration
    private val httpConfig: HttpConfiguration = featureGateway.getFeatureGatewayContext().httpConfig

    /**
     * Null until init sets it; onSdkInitialized checks it before using it.
     */
    private var panGuid: String? = null
    private var userGuid: String? = null
    private var url: String? = null

    /**
     * Every update uses copy, so fields that are not named keep their values.
     */
    private val _uiState = MutableStateFlow(MainUiState())
    private val _screenEvent = Channel<ScreenEvent>()

    val uiState = _uiState.asStateFlow()
    /**
     * receiveAsFlow delivers each event to only one collector.
     */
    val screenEvent = _screenEvent.receiveAsFlow()

    fun init(panGuid: String?, userGuid: String?, url: String?) {
        this.panGuid = panGuid
        this.userGuid = userGuid
        this.url = url
    }

    override fun onSdkInitialized(aauid: String) {
        _uiState.value = _uiState.value.copy(sdkLoaded = true)
        // Copying to locals lets the null check smart-cast, because the mutable properties could
        // change after the check.
        val _panGuid = panGuid
        val _userGuid = userGuid
        val _appId = envConfig.appId()
        // sdkLoaded is already true here, so a failure leaves both sdkLoaded and sdkError set.
        if (_panGuid == null || _userGuid == null || _appId == null) {
            // The error carries the request id from the environment configuration.
            postSdkError(VisaWebSdkError("", "", "", envConfig.requestId, ""))
            logout()
            return
        }
        // spawn coroutine scoped in this view model, so that navigating away will cause the coroutine to cancel automatically
        viewModelScope.launch {
            // A new service is built for each call, and the SDK's aauid is wrapped into the
            // request body.
            EncryptedPayloadService(envConfig, httpConfig)
                .invoke(_appId, _userGuid, _panGuid, EncryptPayloadRequest(aauid))
                .also { result ->
                    when (result) {
                        is ApiResult.SuccessResult ->
                            VisaWebSdkFacade.getCardDetail(result.body.encPayLoad)
                        is ApiResult.ErrorResult -> {
                            HttpLogger.log("encryptedPayloadService ${result.error}")
                            // The error code from QueryEncoder.extractCode is stored as a string,
                            // together with the label from getLabel.
                            postSdkError(VisaWebSdkError("", QueryEncoder.extractCode(result.error).toString(), QueryEncoder.getLabel(result.error), envConfig.requestId, ""))
                            logout()
                        }
                        is ApiResult.StatusResult -> {
                            HttpLogger.log("")
                            // The unexpected HTTP status is stored as the error code string.
                            postSdkError(VisaWebSdkError("", result.status.toString(), "", envConfig.requestId, ""))
                            logout()
                        }
                        else -> {}
                    }
                }
        }
    }

    /**
     * The error is forwarded as received, even when null, and then the session is ended.
     */
    override fun onSdkError(error: VisaWebSdkError?) {
        postSdkError(error)
        logout()
    }

    override fun onDataReturned(data: String) {
        // Gson maps the JSON fields onto CardDetail by name.
        val cardDetail = GsonHelper.fromJson(data, CardDetail::class.java)
        // Both fields change in one copy, so collectors see a single update.
        _uiState.value = _uiState.value.copy(dataLoaded = true, cardDetail = cardDetail)
        // Logs out once the card data is in state, ending the SDK session.
        logout()
    }

    override fun onClose() {
        // do nothing
    }


    /**
     * sdkError is set together with the error object, so a null error still marks a failure.
     */
    fun postSdkError(error: VisaWebSdkError?) {
        _uiState.value = _uiState.value.copy(visaWebSdkError = error, sdkError = true)
    }

    /**
     * The logout runs in viewModelScope, so this returns at once, and the job is cancelled if the
     * view model is cleared first.
     */
    fun logout() {
        // again spawn coroutine in the view model scope to log out
        viewModelScope.launch {
            VisaWebSdkFacade.logout()
        }
    }

    /**
     * For example, url "base" and appId "A1" give "base?appId=A1".
     */
    fun getUrl(): String = "$url?appId=${envConfig.appId()}"
}
