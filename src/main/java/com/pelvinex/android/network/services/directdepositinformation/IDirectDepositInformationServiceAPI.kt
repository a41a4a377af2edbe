/*
 * Retrofit GET for a card's direct deposit account data, addressed by app, user and payment
 * instrument ids. Every parameter, including Authorization, is non-null.
 */
package com.pelvinex.android.network.services.directdepositinformation

import com.pelvinex.android.vdca.app.directdeposit.DirectDepositNetworkModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface IDirectDepositInformationServiceAPI {

    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/dda")
    fun getCards(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String,
        @Path("userId") userId: String,
        @Path("panId") panId: String
    ): Call<DirectDepositNetworkModel>

}
