// Stands in for com.lexisnexisrisk.threatmetrix.rl.TMXProfiling of the ThreatMetrix SDK (a vendor AAR that
// no registry serves). A profiling run collects this device's attributes (those that the config has not
// disabled, plus the run's custom attributes) under the run's session id, one it generates when none was
// given, and keeps them; it ends with TMX_OK, or with the reason it could not run (not initialised, no
// organisation id, or not finished within the connection timeout). The end is told on a worker thread.
// No profiling server is contacted.
package com.lexisnexisrisk.threatmetrix.rl;

import android.os.Build;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TMXProfiling {
    /** Option bit: leave out the device's locale and time zone. */
    public static final long OPTION_LOCALE = 4L;

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    private final ExecutorService collector = Executors.newCachedThreadPool();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor();
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile TMXConfig config;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        String sessionId = options.sessionId != null && !options.sessionId.isEmpty() ? options.sessionId : newSessionId();
        TMXConfig current = config;
        this.notifier.execute(() -> notifier.complete(new TMXProfilingHandle.Result(sessionId, run(current, options, sessionId))));
        return new TMXProfilingHandle(sessionId);
    }

    private TMXStatusCode run(TMXConfig current, TMXProfilingOptions options, String sessionId) {
        if (current == null || current.context == null) {
            return TMXStatusCode.TMX_NotConfigured;
        }
        if (current.orgId == null || current.orgId.isEmpty()) {
            return TMXStatusCode.TMX_InvalidOrgID;
        }
        Future<Map<String, String>> collecting = collector.submit(() -> collect(current, options));
        try {
            Map<String, String> profile = collecting.get(current.connections.getConnectionTimeoutMillis(), TimeUnit.MILLISECONDS);
            profiles.put(sessionId, profile);
            return TMXStatusCode.TMX_OK;
        } catch (TimeoutException e) {
            collecting.cancel(true);
            return TMXStatusCode.TMX_ProfileTimeout_Error;
        } catch (Exception e) {
            return TMXStatusCode.TMX_Internal_Error;
        }
    }

    private static Map<String, String> collect(TMXConfig current, TMXProfilingOptions options) {
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("org_id", current.orgId);
        profile.put("package", current.context.getPackageName());
        profile.put("manufacturer", Build.MANUFACTURER);
        profile.put("model", Build.MODEL);
        profile.put("os_version", Build.VERSION.RELEASE);
        profile.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        if ((current.disabledOptions & OPTION_LOCALE) == 0) {
            profile.put("locale", Locale.getDefault().toLanguageTag());
            profile.put("time_zone", TimeZone.getDefault().getID());
        }
        for (int i = 0; i < options.customAttributes.size(); i++) {
            profile.put("custom_" + i, options.customAttributes.get(i));
        }
        return profile;
    }

    private String newSessionId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return out.toString();
    }
}
