/*
 * Declares the Retrofit endpoints that manage the alias linked to a payment instrument. All three
 * use the same URL and differ only by HTTP method: GET reads the alias, POST creates it from phone
 * details, and DELETE removes it. Each takes the Authorization header and appId, userId and panId
 * path values.
 */
package com.pelvinex.android.network.services.receivemoney;

import com.pelvinex.android.vdca.app.card.CardInfo;
import com.pelvinex.android.vdca.app.card.PhoneInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IReceiveMoneyServiceAPI {

    /**
     * The response body is parsed as CardInfo.
     */
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/alias")
    @Headers({"Accept: application/json"})
    Call<CardInfo> resolveAlias(@Header("Authorization") String authorization,
                                          @Path("appId") String appId,
                                          @Path("userId") String userId,
                                          @Path("panId") String panId);

    /**
     * Call<Void> means Retrofit reads no response body. Success or failure comes only from the
     * HTTP status.
     */
    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/alias")
    @Headers({"Accept: application/json"})
    Call<Void> createAlias(@Header("Authorization") String authorization,
                           @Body PhoneInfo phoneInfo,
                           @Path("appId") String appId,
                           @Path("userId") String userId,
                           @Path("panId") String panId);

    /**
     * No request body. As with create, only the status tells the outcome.
     */
    @DELETE("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/alias")
    @Headers({"Accept: application/json"})
    Call<Void> deleteAlias(@Header("Authorization") String authorization,
                           @Path("appId") String appId,
                           @Path("userId") String userId,
                           @Path("panId") String panId);

}
