/*
 * Declares Retrofit endpoints for device tokens and enrollment under apn/{apnProvider}/oauth2.
 * Retrofit puts apnProvider into the path. Each method returns an unstarted Call that the caller
 * must enqueue or execute.
 */
package com.pelvinex.android.network.services.dms

import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile
import com.pelvinex.android.vdca.app.keys2.SubjectRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

internal interface IDMSServiceAPI {
    /**
     * Each entry of formParams becomes a separate url-encoded form field in the request body.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("apn/{apnProvider}/oauth2/token/renewal")
    fun renewDeviceAuthenticationToken(
            @Path("apnProvider") apnProvider: String,
            @Header("Authorization") authorization: String?,
            @FieldMap formParams: Map<String, String?>
    ): Call<TokenResponse>

    /**
     * The JSON body is passed in as a ready-made String, and the credential goes in a
     * Bearer_Authorization header rather than in Authorization.
     */
    @Headers("Content-Type: application/json")
    @POST("apn/{apnProvider}/oauth2/token/authorized/jwt-bearer")
    fun postLoginDeviceAuthenticationForPartner(
            @Path("apnProvider") apnProvider: String,
            @Header("Bearer_Authorization") bearerAuthorization: String?,
            @Body jsonBody: String
    ): Call<TokenResponse>


    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("apn/{apnProvider}/oauth2/token")
    fun authenticateDeviceWithDMS(
            @Path("apnProvider") apnProvider: String,
            @Header("X-VIA-HINT") header: String?,
            @Body formParams: String
    ): Call<TokenResponse>

    /**
     * No Content-Type is declared here, so the configured converter decides how SubjectRequest is
     * serialised.
     */
    @POST("apn/{apnProvider}/oauth2/lcm/subject")
    fun enrollDeviceWithDMS(
            @Path("apnProvider") apnProvider: String,
            @Body jsonBody: SubjectRequest
    ): Call<ProvisioningProfile>
}
