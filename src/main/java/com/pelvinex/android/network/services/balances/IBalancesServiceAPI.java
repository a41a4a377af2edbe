/*
 * Retrofit description of the two balance endpoints. Each takes the Authorization header plus
 * appId, userId and panId path segments, and Retrofit URL-encodes the path values.
 */
package com.pelvinex.android.network.services.balances;

import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface IBalancesServiceAPI {

    /**
     * Only this method sends fixed Accept and Content-Type headers; changing the media type here
     * changes what the server is asked to return.
     */
    @Headers({"Accept: application/vdn.vmcp.alerts.v1+json", "Content-Type: application/vdn.vmcp.alerts.v1+json"})
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/balances")
    Call<CardBalance> getCardBalances(@Header("Authorization") String authorization, @Path("appId") String appId,
                                      @Path("userId") String userId, @Path(value = "panId") String panId);

    /**
     * Same path prefix as getCardBalances, ending in accounts instead of balances, and with no
     * fixed headers.
     */
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/accounts")
    Call<CardBalance> getAccountDetailsForDebit(@Header("Authorization") String authorization, @Path("appId") String appId,
                                               @Path("userId") String userId, @Path("panId") String panId);
}
