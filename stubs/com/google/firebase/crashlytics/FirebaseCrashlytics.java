// Stands in for com.google.firebase.crashlytics.FirebaseCrashlytics of Firebase Crashlytics (not served by
// the registries here). While collection is on it keeps, in memory, a report of each recorded exception
// with the custom keys set at that time; while it is off nothing is recorded.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        if (collectionEnabled && throwable != null) {
            reports.add(new Report(throwable, new LinkedHashMap<>(customKeys), System.currentTimeMillis()));
        }
    }

    static final class Report {
        final Throwable throwable;
        final Map<String, String> customKeys;
        final long timeMillis;

        Report(Throwable throwable, Map<String, String> customKeys, long timeMillis) {
            this.throwable = throwable;
            this.customKeys = customKeys;
            this.timeMillis = timeMillis;
        }
    }
}
