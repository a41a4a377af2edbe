package com.pelvinex.android.vdca.app.carddelete

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.cards2.PresentationAddCardResponse
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.uiBase.BaseViewModel
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import kotlinx.coroutines.launch

/**
 * Loads the presentation of the add-card form (its fields and labels) from the service; the screen shows a
 * spinner while loading and an error with retry when it fails, and opens the form once it is loaded.
 */
class PresentationViewModel(application: Application) : BaseViewModel(application) {

    enum class PresentationState { LOADING, SUCCESS, FAILURE }

    interface PresentationStateListener {
        fun onStateChanged(newState: PresentationState)
    }

    /** The service request of the add-card form's presentation for a user, signed as the other service requests. */
    private class PresentationClient(serviceContext: ServiceContext, configuration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, configuration) {

        suspend fun fetchPresentation(userId: String): ApiResult<PresentationAddCardResponse> {
            val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId" +
                "/paymentInstruments/presentation"
            val type = object : TypeToken<PresentationAddCardResponse>() {}.type
            return dataProvider.executeTyped(Endpoint(environmentConfig.baseUrl() + path), buildHttpRequest("GET", path), type)
        }
    }

    private val client = PresentationClient(featureContext.environmentConfiguration, featureContext.httpConfig)
    private var stateListener: PresentationStateListener? = null

    val addCardEvent = SingleEventLiveData<PresentationAddCardResponse>()

    fun setStateListener(listener: PresentationStateListener) {
        stateListener = listener
    }

    fun load() {
        stateListener?.onStateChanged(PresentationState.LOADING)
        viewModelScope.launch {
            when (val result = client.fetchPresentation(SdkSettings.getLabel(featureContext))) {
                is ApiResult.SuccessResult -> {
                    stateListener?.onStateChanged(PresentationState.SUCCESS)
                    addCardEvent.postValue(result.body)
                }
                else -> stateListener?.onStateChanged(PresentationState.FAILURE)
            }
        }
    }
}
