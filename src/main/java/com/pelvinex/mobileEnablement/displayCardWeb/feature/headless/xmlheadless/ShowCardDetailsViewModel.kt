package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkError
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkFacade
import com.pelvinex.mobileEnablement.displayCardWeb.VisaWebSdkListener
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.MepDisplayCardWebFeatureGateway
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptPayloadRequest
import com.pelvinex.mobileEnablement.displayCardWeb.service.EncryptedPayloadService
import com.pelvinex.mobileEnablement.featureGateway.FeatureRegistry
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * View model of [ShowCardDetailsActivityXML]: once the display-card web SDK has started, it asks the
 * server for the card's encrypted payload and hands it to the SDK, which returns the card details.
 */
class ShowCardDetailsViewModel : ViewModel(), VisaWebSdkListener {

    private var panGuid: String? = null
    private var userGuid: String? = null

    private val _screenState = MutableStateFlow<ScreenState>(ScreenState.Loading)
    val screenState = _screenState.asStateFlow()

    internal val _screenEvent = Channel<ScreenEvent>()
    val screenEvent = _screenEvent.receiveAsFlow()

    fun init(panGuid: String?, userGuid: String?) {
        this.panGuid = panGuid
        this.userGuid = userGuid
    }

    override fun onSdkInitialized(payload: String) {
        _screenState.value = ScreenState.SdkLoaded
        val gatewayContext = FeatureRegistry.getHandler(MepDisplayCardWebFeatureGateway.NAME)?.featureGatewayContext
        val pan = panGuid
        val user = userGuid
        if (gatewayContext == null || pan == null || user == null) {
            onSdkError(null)
            return
        }
        val envConfig = gatewayContext.environmentConfiguration
        viewModelScope.launch {
            val result = EncryptedPayloadService(envConfig, gatewayContext.httpConfig)
                .invoke(envConfig.appId(), user, pan, EncryptPayloadRequest(payload))
            if (result is ApiResult.SuccessResult) {
                VisaWebSdkFacade.getCardDetail(result.body.encPayLoad)
            } else {
                onSdkError(null)
            }
        }
    }

    override fun onSdkError(error: VisaWebSdkError?) {
        _screenState.value = ScreenState.Error(error)
        viewModelScope.launch { PostSdkErrorCoroutine(error, this@ShowCardDetailsViewModel).invoke() }
        logout()
    }

    override fun onDataReturned(payload: String) {
        _screenState.value = ScreenState.Success(Gson().fromJson(payload, CardDetail::class.java))
        logout()
    }

    override fun onClose() {
        viewModelScope.launch { _screenEvent.send(ScreenEvent.FinishActivityEvent) }
    }

    /** The time left, as minutes and seconds (m:ss). */
    fun formatTimeTicker(millisUntilFinished: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
        return String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }

    fun logout() {
        viewModelScope.launch { VisaWebSdkFacade.logout() }
    }
}
