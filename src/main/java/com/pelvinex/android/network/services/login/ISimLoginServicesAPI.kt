/*
 * Declares the same password sign-in and refresh-token requests as ILoginServicesAPI, with
 * identical paths, headers and types, but offers no passcode variant. Both take a basicToken for
 * Authorization and a CredentialsRequest body.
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

interface ISimLoginServicesAPI {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/password")
    fun signIn(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") basicToken: String,
        @Body request: CredentialsRequest
    ): Call<AuthResponse>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/refreshtoken")
    fun signInWithRefreshToken(
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") basicToken: String,
        @Body request: CredentialsRequest
    ): Call<AuthResponse>
}
