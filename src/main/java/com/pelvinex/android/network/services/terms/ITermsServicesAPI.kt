package com.pelvinex.android.network.services.terms

import com.pelvinex.android.vdca.app.model.ServiceDescriptor
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Interface provides API calls related to terms and conditions.
 */
interface ITermsServicesAPI {
    /**
     * Helper function to fetch terms and conditions
     *
     * @param appId appId
     * @return a Call with the list of terms
     */
    @Headers("Accept: application/json")
    @GET("dps/apps/{appId}/terms")
    fun getTermsAndConditions(@Path("appId") appId: String): Call<List<ServiceDescriptor>>
}
