/*
 * Declares the Retrofit endpoints for a payment instrument's card PIN: create, edit and read
 * settings. Each method returns an unstarted Call. The Authorization value is sent as given, and
 * the app, user and instrument ids are URL-encoded into the path.
 */
package com.pelvinex.android.network.services.pinmanagement

import com.pelvinex.android.vdca.app.pin2.CreatePin
import com.pelvinex.android.vdca.app.pin2.EditPin
import com.pelvinex.android.vdca.app.pin2.PinSettings
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IPinManagementServicesAPI {
    /**
     * Creation and editing share one URL and are told apart only by verb: this one uses PUT with a
     * CreatePin body, and the next uses POST with an EditPin body.
     */
    @PUT("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/pin")
    fun createCardPin(@Header("Authorization") authorization: String,
                      @Path("appId") applicationId: String,
                      @Path("userId") userId: String,
                      @Path("panId") panId: String,
                      @Body createPinApiContract: CreatePin
    ): Call<Unit>

    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/pin")
    fun editCardPin(@Header("Authorization") authorization: String,
                    @Path("appId") applicationId: String,
                    @Path("userId") userId: String,
                    @Path("panId") panId: String,
                    @Body editPinApiContract: EditPin
    ): Call<Unit>

    /**
     * Reads settings from the pin/settings sub-path; the response is parsed as PinSettings.
     */
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/pin/settings")
    fun getCardPinSettings(@Header("Authorization") authorization: String,
                           @Path("appId") applicationId: String,
                           @Path("userId") userId: String,
                           @Path("panId") panId: String
    ): Call<PinSettings>
}
