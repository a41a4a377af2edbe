/*
 * Retrofit endpoint for one payment instrument's dynamic resource. The body is returned as a
 * String, leaving the caller to handle plain-text or JSON content itself.
 */
package com.pelvinex.android.network.services.customfeature;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ICustomFeatureServiceAPI {

    String PAN_GUID_PATH = "panId";
    String FEATURE_GUID_PATH = "featureGuid";

    /**
     * Retrofit sends one Accept header per entry here, rather than a single combined value.
     */
    @Headers({"Accept: text/plain", "Accept: application/json"})
    @GET("dps/apps/{appId}/users/{userGuid}/paymentInstruments/{"+PAN_GUID_PATH+"}/dynamicResources/{"+FEATURE_GUID_PATH+"}")
    Call<String> getDynamicFeaturePayload(@Header("Authorization") String accessToken, @Path("appId") String appId, @Path("userGuid") String userGuid, @Path(PAN_GUID_PATH) String panGUID, @Path(FEATURE_GUID_PATH) String featureGuid);
}
