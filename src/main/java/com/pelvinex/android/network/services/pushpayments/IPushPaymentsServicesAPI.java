/*
 * Declares the Retrofit endpoints for push payments: sending money, paying by scan, looking up a
 * recipient, and reading a card's direct transaction history. Every method returns an unexecuted
 * Call that the caller must enqueue or execute. Each request takes the Authorization header value
 * and appId and userId path segments from the caller, and three of them also take a panId.
 */
package com.pelvinex.android.network.services.pushpayments;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.transfer.PushFundsRequest;
import com.pelvinex.android.vdca.app.transfer.SendMoneyRequest;
import com.pelvinex.android.vdca.app.transfer.TransactionResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit binds each argument by its annotation, not by its position, so the body can come before
 * or after the path values.
 */
public interface IPushPaymentsServicesAPI {

    /**
     * The request body is the wrapper type BaseEncDataModel, while the response is parsed as a
     * plain TransactionResult.
     */
    @Headers({"Accept: application/json"})
    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/sendMoney/v2")
    Call<TransactionResult> makeSendMoneyTransaction(@Header("Authorization") String authorization,
                                                     @Body BaseEncDataModel sendMoneyRequest,
                                                     @Path("appId") String appId,
                                                     @Path("userId") String userId,
                                                     @Path("panId") String panId);

    /**
     * Same path prefix and response type as sendMoney, but the body is a PushFundsRequest passed
     * through unwrapped.
     */
    @Headers({"Accept: application/json"})
    @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/scanToPay")
    Call<TransactionResult> makeScanToPayTransaction(@Header("Authorization") String authorization,
                                                     @Body PushFundsRequest pushFundsRequest,
                                                     @Path("appId") String appId,
                                                     @Path("userId") String userId,
                                                     @Path("panId") String panId);

    /**
     * Uses POST even though it is a lookup, because the SendMoneyRequest goes in the body. No
     * panId is sent, and unlike the two payment calls there is no explicit Accept header.
     */
    @POST("dps/apps/{appId}/users/{userId}/recipientDetails/v2")
    Call<BaseEncDataModel> getRecipientDetailsFromAlias(@Header("Authorization") String authorization,
                                                        @Path("appId") String appId,
                                                        @Path("userId") String userId,
                                                        @Body SendMoneyRequest sendMoneyRequest);

    /**
     * A GET with no body, so only the header and the three path values identify the history
     * wanted.
     */
    @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/directTransactionHistory/v2")
    Call<BaseEncDataModel> getPushPaymentsTransactionHistory(@Header("Authorization") String authorization,
                                                             @Path("appId") String appId,
                                                             @Path("userId") String userId,
                                                             @Path("panId") String panId);
}
