/*
 * Retrofit interface behind the VCTC repository: it reads an instrument's transaction controls
 * with GET, replaces them with PUT at the same path, and patches the instrument's status at a
 * sibling path ending in status. Every method takes the Authorization value first, then the appId,
 * userId and panId segments in that order, with the body last where one is sent.
 */
package com.pelvinex.android.network.services.vctc;

import com.google.gson.JsonElement;
import com.pelvinex.android.common.rest.model.addcard.CardStatus2;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Interface which performs the HTTP operations.
 *
 */
public interface IVctcServiceAPI {

    /**
     * Uses PUT for the same path and body that ITransactionControlServiceAPI sends with POST.
     */
    @PUT("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/vctc/v1")
    Call<TransactionControlDetails> updateGranularCardTransactionControls(
        @Header("Authorization") String bearerToken,
        @Path("appId") String externalAppID,
        @Path("userId") String userId,
        @Path("panId") String proxyPanId,
        @Body TransactionControlDetails transactionControlDetails
    );

    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/vctc/v1")
    Call<TransactionControlDetails> getGranularCardTransactionControls(
        @Header("Authorization") String bearerToken,
        @Path("appId") String externalAppId,
        @Path("userId") String userId,
        @Path("panId") String proxyPanId
    );

    /**
     * The status reply is kept as a raw Gson JsonElement, so any parsing of it is left to the
     * caller.
     */
    @PATCH("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/status")
    Call<JsonElement> updateCardStatus(
        @Header("Authorization") String bearerToken,
        @Path("appId") String externalAppId,
        @Path("userId") String userId,
        @Path("panId") String proxyPanId,
        @Body CardStatus2 cardStatus
    );
}
