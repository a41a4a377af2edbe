package com.pelvinex.android.network.services.sim

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.model3.RegistrationStatus
import com.pelvinex.android.vdca.app.model3.SecureBusinessContext
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ISimServiceAPI {
    /**
     * The userGuid path segment is filled from the deviceId argument. The token is sent unchanged
     * as the Authorization header, so callers must include any scheme prefix.
     */
    @GET("dps/apps/{appId}/users/{userGuid}/registrationStatus")
    fun getRegistrationStatus(@Header("Authorization") accessToken: String, @Path("appId") appId: String, @Path("userGuid") deviceId: String): Call<RegistrationStatus>

    /**
     * Posts a secure business context for the given app.
     *
     * @param authToken authorization header value
     * @param appId app id
     * @param baseEncDataModel request body
     * @return a Call with the secure business context
     */
    @POST("dps/apps/{appId}/client/secureBusinessContext")
    fun postSecureBusinessContext(@Header("Authorization") authToken: String, @Path("appId") appId: String,
                                   @Body baseEncDataModel : BaseEncDataModel): Call<SecureBusinessContext>

}
