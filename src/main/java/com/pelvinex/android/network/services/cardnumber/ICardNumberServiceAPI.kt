/*
 * One Retrofit GET that fetches the encrypted CVV2 of a payment instrument, identified by app,
 * user and panId path segments and authorized by the grant header.
 */
package com.pelvinex.android.network.services.cardnumber

import com.pelvinex.android.vdca.app.t.EncryptedCVV2
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ICardNumberServiceAPI {

    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/cvv2")
    fun getCards(
        @Header("Authorization") grantHeader: String,
        @Path("appId") appId: String,
        @Path("userId") userId: String,
        @Path("panId") paymentInstrumentId: String
    ): Call<EncryptedCVV2>
}
