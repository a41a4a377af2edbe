/*
 * Declares the Retrofit endpoints for card-owner verification by one-time password on a payment
 * instrument, plus a read of the instrument's metadata. Each method returns an unstarted Retrofit
 * Call that the caller must execute or enqueue. The Authorization value is sent exactly as given,
 * and path values are URL-encoded into the templates. The three verification calls share one base
 * path under app, user and instrument, and differ only by HTTP verb and final segment.
 */
package com.pelvinex.android.network.services.oneTimePassword

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.config4.AppConfig
import com.pelvinex.android.vdca.app.otp.GenerateOtpRequestBody
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface IOtpServicesAPI {
    /**
     * Posts the generation body; Call<Unit> means a success carries no body to read.
     */
    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/cardOwnerVerification/otpGeneration")
    fun generateOtp(@Header("Authorization") authorization: String,
                    @Path("appId") applicationId: String,
                    @Path("userId") userId: String,
                    @Path("panId") panId: String,
                    @Body requestBody: GenerateOtpRequestBody): Call<Unit>

    /**
     * Validation uses PUT on its own segment and sends a BaseEncDataModel body.
     */
    @PUT("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/cardOwnerVerification/otpValidation")
    fun validateOtp(@Header("Authorization") authorization: String,
                    @Path("appId") applicationId: String,
                    @Path("userId") userId: String,
                    @Path("panId") panId: String,
                    @Body otpApiContract: BaseEncDataModel): Call<Unit>

    /**
     * Returns the methods through which the user can obtain an OTP.
     */
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/cardOwnerVerification")
    fun requestOtpMethods(@Header("Authorization") authorization: String,
                          @Path("appId") appId: String,
                          @Path("userId") userId: String,
                          @Path("panId") panId: String,
                          @Query("eventType") eventType: String): Call<RequestOtpMethodsResponse>

    /**
     * Unlike the other three, this path has no userId segment, and the response is parsed as
     * AppConfig.
     */
    @GET("dps/apps/{appId}/paymentInstruments/{panId}/metaData")
    fun getTerms(@Header("Authorization") authorization: String,
                 @Path("appId") appId: String,
                 @Path("panId") panId: String): Call<AppConfig>
}
