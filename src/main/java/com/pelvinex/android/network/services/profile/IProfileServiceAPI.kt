/*
 * Declares the Retrofit endpoints for identity and credential operations, split between
 * apn/{apnProvider}/oauth2 paths and one dps/apps path. Every method forces JSON Content-Type and
 * Accept headers. Unlike the OTP and PIN APIs, the caller supplies the Authorization value
 * directly. Calls are returned unstarted.
 */
package com.pelvinex.android.network.services.profile

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.resource.Resource
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Methods here are URLs to the various profile API service endpoints on DPS
 */
interface IProfileServiceAPI {

    // Identity Promise REST
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/idproof/promise")
    fun identityPromise(@Path("apnProvider") apnProvider: String,
                        @Header("Authorization") authorization: String,
                        @Body credentialsRequest: CredentialsRequest): Call<AuthResponse>

    /**
     * This is the only dps route here. It posts a BaseEncDataModel and declares Call<Void>, so any
     * response body is discarded.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/identities/v2")
    fun forgotUsername(@Path("appId") appId: String,
                       @Header("Authorization") authorization: String,
                       @Body encDataModel: BaseEncDataModel
    ): Call<Void>

    // Credential/Identity reset and replace REST
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/lcm/subject/authorized/credentials/change")
    fun changePassword(@Path("apnProvider") apnProvider: String,
                       @Header("Authorization") authorization: String,
                       @Body credentialsRequest: CredentialsRequest
    ): Call<Resource<java.lang.Void>>

    /**
     * Reset takes the same arguments as changePassword but ends in credentials/reset. Its body is
     * parsed as AuthResponse, while changePassword's body is parsed into a Resource wrapper.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/lcm/subject/authorized/credentials/reset")
    fun resetCredentials(@Path("apnProvider") apnProvider: String,
                         @Header("Authorization") authorization: String,
                         @Body credentialsRequest: CredentialsRequest
    ): Call<AuthResponse>
}
