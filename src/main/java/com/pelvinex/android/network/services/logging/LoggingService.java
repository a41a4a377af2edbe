/*
 * Declares reporting a CrashInfo, with nothing returned to the caller.
 */
package com.pelvinex.android.network.services.logging;

import com.pelvinex.android.vdca.app.crash4.CrashInfo;

import retrofit2.http.Body;

public interface LoggingService {
  void reportCrashLogs(@Body CrashInfo crashInfo);
}
