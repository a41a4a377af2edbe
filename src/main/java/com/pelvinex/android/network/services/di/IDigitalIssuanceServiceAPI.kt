/*
 * Retrofit definitions for the digital issuance endpoints plus two OAuth token exchanges. All
 * paths are relative, beginning with dps/apps/{appId} or apn/{apnProvider}, so the host comes from
 * the Retrofit builder. Authorization headers are nullable, and Retrofit leaves out a header whose
 * value is null. The JSON endpoints fix Content-Type and Accept explicitly, while the token
 * endpoints send form-encoded fields.
 */
package com.pelvinex.android.network.services.di

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.cardart.CardArtInfo
import com.pelvinex.android.vdca.app.model5.QuestionList
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface IDigitalIssuanceServiceAPI {
    /**
     * Expects a RequestBody that already holds the JSON, so the converter does not serialize it.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/digitalIssuance/card")
    fun addDICardForAuthenticatedUser(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?,
        @Body body: RequestBody
    ): Call<CardArtInfo>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/digitalIssuance/questions/v2")
    fun activateDICardForUnauthenticatedUser(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?,
        @Body body: BaseEncDataModel
    ): Call<QuestionList>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/digitalIssuance/cardOwnerVerification/v2")
    fun cardOwnerVerificationForUnauthenticatedUser(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?,
        @Body body: BaseEncDataModel
    ): Call<Unit>

    /**
     * A GET with no body, so only Accept is declared.
     */
    @Headers("Accept: application/json")
    @GET("dps/apps/{appId}/digitalIssuance/details/v2")
    fun getDIUserDetails(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?
    ): Call<BaseEncDataModel>

    @POST("dps/apps/{appId}/digitalIssuance/enroll/v2")
    fun enrollDIUser(
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?,
        @Body body: BaseEncDataModel
    ): Call<Void>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/users/{userId}/digitalIssuance/questions/v2")
    fun activateDICardForAuthenticatedUser(
        @Path("appId") appId: String,
        @Path("userId") userId: String?,
        @Header("Authorization") authorization: String?,
        @Body body: BaseEncDataModel
    ): Call<QuestionList>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("dps/apps/{appId}/users/{userId}/digitalIssuance/cardOwnerVerification/v2")
    fun cardOwnerVerificationForAuthenticatedUser(
        @Path("appId") appId: String,
        @Path("userId") userId: String?,
        @Header("Authorization") authorization: String?,
        @Body body: BaseEncDataModel
    ): Call<Unit>


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("apn/{apnProvider}/oauth2/token/authorized/code")
    fun authorizeByCode (
        @Path("apnProvider") apnProvider: String,
        @Header("Authorization") authorization: String?,
        @FieldMap fieldMap: Map<String, String>
    ): Call<AuthResponse>

    /**
     * Same form exchange as authorizeByCode, but scoped by app id instead of apnProvider. The
     * caller's map decides which grant fields are sent.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("dps/apps/{appId}/oauth2/token")
    fun authenticateUsingXAuthCode (
        @Path("appId") appId: String,
        @Header("Authorization") authorization: String?,
        @FieldMap fieldMap: Map<String, String>
    ): Call<AuthResponse>
}
