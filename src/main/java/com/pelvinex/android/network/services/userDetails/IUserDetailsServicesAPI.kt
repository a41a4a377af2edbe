package com.pelvinex.android.network.services.userDetails

import com.pelvinex.android.vdca.app.push.PushRegistration
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.contact.Vuser
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface provides API calls related to user details.
 */
interface IUserDetailsServicesAPI {

    /**
     * Helper function to bind an app device with a PushRegistration
     *
     * @param authToken access token
     * @param deviceId device identifier
     * @param vAppId Vapp ID
     * @param pushRegistrationInfo POJO class containing information necessary to create a PushRegistration
     * @return a Call with the PushRegistration
     */
    @Headers("Accept: application/vnd.visa.mobile.v1.0+json;charset=\"UTF-8\";version=\"v1.0.0\"",
            "Content-Type: application/vnd.visa.mobile.v1.0+json;charset=\"UTF-8\";version=\"v1.0.0\"")
    /**
     * This call alone sets the vendor media type for both Accept and Content-Type. The device id
     * is sent as a header rather than in the path. The two getUserDetails calls below share one
     * path and differ only by the context query parameter. Each returns the user keyed by name in
     * a map, while the secure v2 call returns an encrypted model.
     */
    @POST("dps/vapps/{vAppId}/appdeviceusers/bind")
    fun doPostLoginAppDeviceCall(@Header("Authorization") authToken: String, @Header("device_id") deviceId: String,
                                 @Path("vAppId") vAppId: String,
                                 @Body pushRegistrationInfo: PushRegistration?): Call<PushRegistration>

    /**
     * Helper function to get currently registered user details
     *
     * @param authToken access token
     * @param appId appId
     * @param userId userId
     * @return a Call with the secure user details
     */
    @GET("dps/apps/{appId}/users/{userId}/secure/v2")
    fun getSecureUserDetails(@Header("Authorization") authToken: String,
                             @Path("appId") appId: String,
                             @Path("userId") userId: String): Call<BaseEncDataModel>


    /**
     * Helper method to perform a getUserDetails call with a context.
     *
     * @param authToken access token
     * @param appId appId
     * @param userId user ID
     * @param context context
     * @return a Call with the user details
     */
    @GET("dps/apps/{appId}/users/{userId}")
    fun getUserDetailsForStepUp(@Header("Authorization") authToken: String, @Path("appId") appId: String,
                          @Path("userId") userId: String, @Query("context") context: String): Call<Map<String, Vuser>>

    /**
     * Helper method to perform getUserDetails without a context
     *
     * @param authToken access token.
     * @param appId   appId
     * @param userId   user id
     * @return a Call with the user details
     */
    @GET("dps/apps/{appId}/users/{userId}")
    fun getUserDetailsForVerification(@Header("Authorization") authToken: String, @Path("appId") appId: String,
                                      @Path("userId") userId: String): Call<Map<String, Vuser>>
}
