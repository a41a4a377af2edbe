/*
 * Contract for an analytics destination: a readiness check, result callback registration and event
 * tracking by name with attributes.
 */
package com.pelvinex.android.vdca.app.analytics8;

import java.util.Map;

public interface EventSink {
    boolean isReady();

    void setCallback(ResultCallback2 result);

    void track(String name, Map<String, ?> attributes);
}
