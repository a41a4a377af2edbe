/*
 * Retrofit interface for reading and writing the transaction controls of one payment instrument at
 * a single DPS path. Both calls pass the caller's value straight into the Authorization header and
 * fill the appId, userId and panId path segments from their arguments.
 */
package com.pelvinex.android.network.services.vctc;

import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface which performs the HTTP operations.
 *
 */
public interface ITransactionControlServiceAPI {

    /**
     * Sends the given controls as a POST body to the same path that the GET below reads from, and
     * parses the reply into TransactionControlDetails.
     */
    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/vctc/v1")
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
}
