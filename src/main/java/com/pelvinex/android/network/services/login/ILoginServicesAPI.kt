/*
 * Declares three JSON token requests under apn/{apnProvider}/oauth2/token/authorized. Each one
 * takes a basicToken for the Authorization header and a CredentialsRequest body, and each returns
 * an AuthResponse. signIn and signInWithPasscode share the same path, headers and parameters, so
 * at the HTTP level the two differ only in the content of the request.
 */
package com.pelvinex.android.network.services.login

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ILoginServicesAPI {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/password")
    fun signIn(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") basicToken: String,
        @Body request: CredentialsRequest
    ): Call<AuthResponse>

    /**
     * This is the same request as signIn, and anything that tells a passcode apart from a password
     * has to be carried inside the CredentialsRequest.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/password")
    fun signInWithPasscode(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") basicToken: String,
        @Body request: CredentialsRequest
    ): Call<AuthResponse>

    /**
     * This path takes the same body type as the password sign-in, so the caller has to fill in the
     * refresh-token fields of the CredentialsRequest.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/refreshtoken")
    fun signInWithRefreshToken(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") basicToken: String,
        @Body request: CredentialsRequest
    ): Call<AuthResponse>
}
