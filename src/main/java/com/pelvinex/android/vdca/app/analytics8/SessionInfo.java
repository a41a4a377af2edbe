/*
 * Read-only view of a session: session, user and device identifiers, a token, and two maps of
 * attributes and extras.
 */
package com.pelvinex.android.vdca.app.analytics8;

import java.util.Map;

public interface SessionInfo {
    Map<String, Object> getAttributes();

    String getDeviceId();

    Map<String, Object> getExtras();

    String getSessionId();

    String getToken();

    String getUserId();
}
