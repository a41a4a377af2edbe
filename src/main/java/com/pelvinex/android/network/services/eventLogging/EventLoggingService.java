/*
 * Declares sending an EventLogRequest for a userId, returning nothing.
 */
package com.pelvinex.android.network.services.eventLogging;

import com.pelvinex.android.vdca.app.logging.EventLogRequest;

public interface EventLoggingService {
  void log(final String userId, final EventLogRequest request);
}
