/*
 * Retrofit interface with two GET calls on paymentInstruments: one card by panId and the whole
 * list, both returning BaseEncDataModel.
 */
package com.pelvinex.android.network.services.getCard;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface IGetCardServiceAPI {
  /**
   * The Authorization header carries the token as passed, and the panId path segment takes the
   * cardId argument.
   */
  @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/v2")
  Call<BaseEncDataModel> getCardFeatures(@Header("Authorization") String access_token,
      @Path("appId") String appId, @Path("userId") String userId, @Path("panId") String cardId);

  @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/v2")
  Call<BaseEncDataModel> getCards(@Header("Authorization") String access_token,
      @Path("appId") String appId, @Path("userId") String userId);
}
