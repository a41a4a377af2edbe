/*
 * Retrofit interface for a card's AAC, addressed by appId, userId and panId, with the token sent
 * in the Authorization header.
 */
package com.pelvinex.android.network.services.cardlessatm;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ICardlessAtmServiceAPI {

  /**
   * GET and the POST below share one path and differ only by HTTP method.
   */
  @GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/atm/v2")
  Call<BaseEncDataModel> getAAC(
      @Header("Authorization") String bearerToken,
      @Path("appId") String appId,
      @Path("userId") String userId,
      @Path("panId") String panId);

  /**
   * POST with no body; the server produces the new value and returns it as BaseEncDataModel.
   */
  @POST("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/atm/v2")
  Call<BaseEncDataModel> generateAAC(
      @Header("Authorization") String bearerToken,
      @Path("appId") String appId,
      @Path("userId") String userId,
      @Path("panId") String panId);

  /**
   * Targets the atm path without the v2 segment that the GET and POST use.
   */
  @DELETE("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/atm")
  Call<Void> deleteAAC(
      @Header("Authorization") String bearerToken,
      @Path("appId") String appId,
      @Path("userId") String userId,
      @Path("panId") String panId);

}
