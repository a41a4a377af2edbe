package com.pelvinex.android.network.services.otvc;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.verification.VerificationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Both actions share one path and differ only in HTTP verb: POST requests a verification, PUT
 * submits it. Retrofit URL-encodes the appId and userId path values before substituting them.
 */
public interface IOtvcServicesAPI {

  // == Actions
  /**
   * Submits an OTVC request
   *
   * @param authKey     The Authorization header value
   * @param request     The {@link VerificationRequest}
   * @param appId       The APP_ID
   * @param userId      The USER_ID
   * @return A call without a response body
   */
  @Headers({"Accept: application/json"})
  @POST("dps/apps/{appId}/users/{userId}/otvc/v2")
  Call<Void> requestOtvc(
      @Header("Authorization") final String authKey,
      @Body final VerificationRequest request,
      @Path("appId") final String appId,
      @Path("userId") final String userId);

  /**
   * Submits the encrypted OTVC verification
   *
   * @param authKey         The Authorization header value
   * @param encAuthResponse The encrypted verification data
   * @param appId           The APP_ID
   * @param userId          The USER_ID
   * @return A call without a response body
   */
  @PUT("dps/apps/{appId}/users/{userId}/otvc/v2")
  Call<Void> verifyOtvc(
      @Header("Authorization") final String authKey,
      @Body final BaseEncDataModel encAuthResponse,
      @Path("appId") final String appId,
      @Path("userId") final String userId);
}
