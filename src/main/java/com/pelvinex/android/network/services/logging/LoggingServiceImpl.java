/*
 * Implements LoggingService for Dagger injection, storing the ILoggingServiceAPI and AppIdentity
 * from its @Inject constructor in fields; reportCrashLogs returns straight away, so callers see
 * neither a result nor an exception.
 */
package com.pelvinex.android.network.services.logging;

import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.crash4.CrashInfo;

import javax.inject.Inject;

public final class LoggingServiceImpl implements LoggingService {
  private ILoggingServiceAPI api;
  private AppIdentity context;

  @Inject
  public LoggingServiceImpl(ILoggingServiceAPI api, AppIdentity context) {
    this.api = api;
    this.context = context;
  }

  @Override
  public void reportCrashLogs(CrashInfo crashInfo) {
    // No-op: crash logs are not sent.
  }
}
