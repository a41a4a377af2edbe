/*
 * Retrofit description of two POST endpoints under dps/apps/{appId}: one adds an encrypted card
 * payload for a user, the other validates a card prefix.
 */
package com.pelvinex.android.network.services.addCard;

import com.pelvinex.android.common.rest.model.addcard.CardArtInfo;
import com.pelvinex.android.common.rest.model.addcard.ResourceItem;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IAddCardServiceAPI {

  /**
   * authCode fills the Authorization header; appId and userId replace the placeholders in the URL.
   */
  @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/v2")
  Call<CardArtInfo> addCard(@Header("Authorization") String authCode, @Body BaseEncDataModel data, @Path("appId") String appId, @Path("userId") String userId);

  /**
   * Void response type: only the HTTP status tells success from failure.
   */
  @POST("dps/apps/{appId}/resources/validation")
  Call<Void> validateCardPrefix(@Path("appId") String appId, @Body ResourceItem data);
}
