/*
 * Retrofit declarations for exchanging authorization codes or id tokens for an AuthResponse: three
 * form-encoded POSTs and one JSON POST, each returning a Call the caller must enqueue or execute.
 * The form variants take their fields from a map, and the last passes apnProvider as a request
 * tag, which stays on the client and is not sent.
 */
package com.pelvinex.android.network.services.authorizationCode

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.registration.ClientRegistrationRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Tag

interface IAuthorizationCodeServicesAPI {

    /**
     * Shares its name with the JSON method below; Kotlin tells them apart by parameter types, and
     * this one puts the grant in a header named Basic_Authorization.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("apn/vdca-mobile/oauth2/token")
    fun exchangeXAuthCodeForAccessToken(
        @Header("Basic_Authorization") grantHeader: String,
        @FieldMap params: Map<String?, String?>?
    ): Call<AuthResponse?>?

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/code")
    fun exchangeXAuthCodeForAccessToken(
        @Path("apnProvider") apnProvider: String,
        @Body clientRegistrationRequest: ClientRegistrationRequest,
        @Header("Authorization") refreshGrantType: String?
    ): Call<AuthResponse>

    /**
     * Retrofit writes one response_type field per non-null list element, alongside the fields from
     * the map.
     */
    @FormUrlEncoded
    @POST("apn/vdca-mobile/oauth2/token")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun exchangeIdTokenForAccessToken(
        @Header("DeviceID_Authorization") grantHeader: String?,
        @FieldMap params: Map<String?, String?>?,
        @Field("response_type") responseType: List<String?>?
    ): Call<AuthResponse?>?

    @FormUrlEncoded
    @POST("dps/apps/{appId}/oauth2/token")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun authenticateUsingXAuthCode(
        @Tag apnProvider: String?,
        @Path("appId") appId: String?,
        @Header("Authorization") grantHeader: String?,
        @FieldMap params: Map<String?, String?>?
    ): Call<AuthResponse?>?
}
