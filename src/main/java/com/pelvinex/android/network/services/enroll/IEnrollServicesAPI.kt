/*
 * Retrofit declaration of a JSON enrollment POST under dps/apps/{appId}. The bearer value goes
 * into Authorization exactly as given, so the caller must include any scheme prefix.
 */
package com.pelvinex.android.network.services.enroll

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

internal interface IEnrollServicesAPI {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/enrollment/v2")
    fun enroll(@Path("appId") appId: String,
               @Header("Authorization") bearer: String,
               @Body requestData: BaseEncDataModel): Call<Unit>
}
