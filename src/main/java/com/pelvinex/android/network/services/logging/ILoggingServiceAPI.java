/*
 * Retrofit interface that POSTs a CrashInfo body to logging/logEvent, with the response left
 * untyped as Object.
 */
package com.pelvinex.android.network.services.logging;

import com.pelvinex.android.vdca.app.crash4.CrashInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILoggingServiceAPI {
  @POST("logging/logEvent")
  Call<Object> reportCrashLogs(@Body CrashInfo crashInfo);
}
