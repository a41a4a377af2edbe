package com.pelvinex.android.network.services.pushProvisioning

import com.pelvinex.android.vdca.app.eligibility.CheckAndroidEligibilityRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Push provisioning service API.
 */
interface IPushProvisioningAPI {
    /**
     * Checks whether the payment instrument is eligible on Android: the answer's status tells, its body is not read.
     */
    @POST("dps/apps/{appId}/paymentInstruments/{panId}/checkAndroidEligibility")
    fun checkAndroidEligibility(@Header("Authorization") authorization: String,
                                @Path("appId") appId: String,
                                @Path("panId") panId: String,
                                @Body apiModel: CheckAndroidEligibilityRequest
    ): Call<ResponseBody>
}
