/*
 * Retrofit description of the v2 alerts endpoint for one payment instrument: GET reads alerts with
 * caller-chosen query parameters, PUT replaces them with an encrypted body. Both use the same path
 * under dps/apps/{appId}/users/{userId}, and both send fixed vendor Accept and Content-Type
 * headers.
 */
package com.pelvinex.android.network.services.alerts;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IAlertServiceAPI {

	/**
	 * The fixed Headers apply to every call, and each QueryMap entry is appended as its own query
	 * parameter.
	 */
	@GET("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/alerts/v2")
	@Headers({"Accept: application/vdn.vmcp.alerts.v2+json", "Content-Type: application/vdn.vmcp.alerts.v2+json"})
	Call<BaseEncDataModel> getAlerts(@Header("Authorization") String authCode, @Path("panId") String panId, @Path("appId") String appId, @Path("userId") String userId, @QueryMap Map<String, String> queryParams);

	/**
	 * Same path and fixed headers as the GET, so a read and an update address the same alerts
	 * resource for a given panId.
	 */
	@PUT("dps/apps/{appId}/users/{userId}/paymentInstruments/{panId}/alerts/v2")
	@Headers({"Accept: application/vdn.vmcp.alerts.v2+json", "Content-Type: application/vdn.vmcp.alerts.v2+json"})
	Call<JsonElement> updateAlerts(@Header("Authorization") String authCode, @Path("panId") String panId, @Path("appId") String appId, @Path("userId") String userId, @Body BaseEncDataModel data);
}
