/*
 * Declares two Retrofit POST calls that send a JSON credentials body to a token probe path under
 * the given apnProvider, with the caller's value as the Authorization header; both decode the
 * reply as AuthResponse.
 */
package com.pelvinex.android.network.services.additionalAuthorization

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface IAdditionalAuthorizationServicesAPI {

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/probe")
    fun probe(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") authorization: String,
        @Body credentialsRequest: CredentialsRequest
    ): Call<AuthResponse>

    /**
     * Same headers, path variable and body as probe, differing only by the trailing reissuance
     * path segment.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/probe/reissuance")
    fun probeReIssuance(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") authorization: String,
        @Body credentialsRequest: CredentialsRequest
    ): Call<AuthResponse>
}
