package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration

/**
 * Saves a card's alert settings: the [CardProfile] goes to the same alerts resource that
 * [AlertFetcher] reads.
 */
class AlertRepository(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    private class UnitType : TypeToken<Unit>()

    suspend fun fetchAlerts(userId: String, paymentInstrumentId: String, profile: CardProfile): ApiResult<Unit> {
        val path = environmentConfig.apiPath() + "/apps/" + environmentConfig.appId() + "/users/" + userId +
            "/paymentInstruments/" + paymentInstrumentId + "/alerts/v2"
        val body = GsonHelper.toJson(profile)
        val request = buildHttpRequest(METHOD_PUT, path, body)
        return dataProvider.executeStreamed(Endpoint(environmentConfig.baseUrl() + path), request, Content2(body), UnitType().type)
    }

    private companion object {
        const val METHOD_PUT = "PUT"
    }
}
