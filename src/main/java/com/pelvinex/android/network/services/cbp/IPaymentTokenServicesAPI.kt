/*
 * Retrofit declarations for the lifecycle of a provisioned payment token: reading its info and
 * notification status, replenishing it, fetching ODA data, re-personalizing it, and confirming
 * those steps back to the server. Every call carries the device_id and Authorization headers and
 * addresses the token by appId and vProvisionedTokenId path segments, so callers must supply all
 * four.
 */
package com.pelvinex.android.network.services.cbp

import com.pelvinex.android.network.services.cbp.vtsmodels.EncryptedTokenData
import com.pelvinex.android.network.services.cbp.vtsmodels.NotificationRequest
import com.pelvinex.android.network.services.cbp.vtsmodels.OdaContainer
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResponse
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenInfoBase
import com.pelvinex.android.network.services.cbp.vtsmodels.TokenRequestWithSignature
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IPaymentTokenServicesAPI {
    /**
     * Reads the provisioned token's current details; no body is sent.
     */
    @GET("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}")
    fun getTokenInfo(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String
    ): Call<ProvisionedToken>

    /**
     * Confirmation step after a replenish, sending TokenInfoBase by PUT; the Unit result means
     * callers only learn success or failure.
     */
    @PUT("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/confirmReplenishment")
    fun confirmReplenishToken(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Body tokenInfo: TokenInfoBase
    ): Call<Unit>

    /**
     * Asks for new token data with a signed request and receives it as EncryptedTokenData.
     */
    @POST("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/replenish")
    fun requestReplenishToken(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Body tokenRequestWithSignature: TokenRequestWithSignature
    ): Call<EncryptedTokenData>

    /**
     * The body is a bare String, so how cdnKey is encoded depends on the converter the Retrofit
     * instance is built with.
     */
    @POST("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/replenishODA")
    fun requestODACertReplenishToken(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Body cdnKey: String
    ): Call<OdaContainer>

    /**
     * Starts re-personalization with a NotificationRequest; the reply is the generic encrypted
     * wrapper BaseEncDataModel.
     */
    @POST("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/reperso/v2")
    fun requestRePerso(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Body notificationRequest: NotificationRequest
    ): Call<BaseEncDataModel>


    /**
     * Pairs with requestRePerso: sends the ProvisioningResponse back by PUT and expects no decoded
     * body.
     */
    @PUT("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/confirmReperso")
    fun confirmRePerso(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Body response: ProvisioningResponse
    ): Call<Unit>

    /**
     * Polls the token's notification status.
     */
    @GET("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/tokenNotificationStatus")
    fun getTokenNotificationStatus(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String
    ): Call<TokenNotificationStatus>

    /**
     * A GET that confirms a notification status; a null eventType leaves the query parameter out
     * of the URL.
     */
    @GET("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/confirmNotificationStatus")
    fun confirmTokenNotificationStatus(
        @Header("device_id") deviceId: String,
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("vProvisionedTokenId") vProvisionedTokenId: String,
        @Query("eventType") eventType: String?
    ): Call<Unit>
}
