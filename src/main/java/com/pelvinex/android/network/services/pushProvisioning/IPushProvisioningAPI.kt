package com.pelvinex.android.network.services.pushProvisioning

import com.pelvinex.android.vdca.app.eligibility.CheckAndroidEligibilityRequest
import okhttp3.Response
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Push provisioning service API.
 */
interface IPushProvisioningAPI {
    /**
     * Checks whether the payment instrument is eligible on Android. The result is typed as
     * OkHttp's Response rather than a model class.
     */
    @GET("dps/apps/{appId}/paymentInstruments/{panGuid}/checkAndroidEligibility")
    fun checkAndroidEligibility(@Header("Authorization") authorization: String,
                                @Path("appId") appId: String,
                                @Path("panId") panId: String,
                                @Body apiModel: CheckAndroidEligibilityRequest
    ): Call<Response>
}
