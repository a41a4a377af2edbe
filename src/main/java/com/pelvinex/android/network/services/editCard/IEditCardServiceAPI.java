/*
 * Retrofit interface whose saveCard PATCHes a BaseEncDataModel to one card's paymentInstruments
 * path and returns the reply as a Call left for the caller to execute or enqueue.
 */
package com.pelvinex.android.network.services.editCard;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface IEditCardServiceAPI {
  @PATCH("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/v2")
  Call<BaseEncDataModel> saveCard(@Header("Authorization") String access_token,
      @Path("appId") String appId, @Path("userId") String userId, @Path("panId") String panId,
      @Body BaseEncDataModel cardData);
}
