/*
 * Describes the single Retrofit endpoint used before login: a POST to dps/vapps/{appId}/appdevices
 * that sends an ApplicationLaunchRequest body and returns an AppLaunchResponse.
 */
package com.pelvinex.android.network.services.prelogin;

import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationLaunchRequest;
import com.pelvinex.android.common.rest.model.applicationlaunch.AppLaunchResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IPreLoginServiceAPI {

    /**
     * Accept and Content-Type both use the same vendor media type with UTF-8. The device id
     * travels in a device_id header, not in the path or body.
     */
    @POST("dps/vapps/{appId}/appdevices")
    @Headers(value = {
            "Accept: application/vnd.visa.mobile.v1.0+json;charset=\"UTF-8\";version=\"v1.0.0\"",
            "Content-Type: application/vnd.visa.mobile.v1.0+json;charset=\"UTF-8\";version=\"v1.0.0\""
    })
    Call<AppLaunchResponse> postAppDevice(
            @Header("device_id") String deviceId,
            @Path("appId") String appId,
            @Body ApplicationLaunchRequest body);

}
