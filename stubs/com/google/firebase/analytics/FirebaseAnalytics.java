// Stands in for com.google.firebase.analytics.FirebaseAnalytics of Firebase Analytics (not served by the
// registries here). It keeps, in memory, the events logged (name, a copy of the parameters, time), the
// user id and the user properties; an event without a name is not logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Event> events = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        events.add(new Event(name, params != null ? new Bundle(params) : new Bundle(), System.currentTimeMillis()));
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    static final class Event {
        final String name;
        final Bundle params;
        final long timeMillis;

        Event(String name, Bundle params, long timeMillis) {
            this.name = name;
            this.params = params;
            this.timeMillis = timeMillis;
        }
    }
}
