/*
 * Computes process-wide settings once, when the class is first loaded, and serves them through
 * plain getters: a flag from DeviceInfoHelper, a second flag from a reflective dispatch, an
 * EnvironmentConfig that is fetched only when both checks pass, and the application Resources.
 * AppBootstrap.getAppContext() must return a non-null context before any member here is touched,
 * or class initialization fails. Callers should test isConfigReady() before relying on
 * getEnvConfig(), which may return null.
 */
package com.pelvinex.android.common.utils;

import android.content.res.Resources;

import com.pelvinex.android.envconfig.EnvironmentConfig;
import com.pelvinex.android.envconfig.EnvironmentManager;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

public final class AppConfig {
    private static final boolean debuggable = DeviceInfoHelper.matchesEnvironmentFlag();
    private static final EnvironmentConfig envConfig;

    public static final EnvironmentConfig getEnvConfig() {
        return envConfig;
    }

    private static final boolean flagEnabled;
    private static final Resources appResources;
    private static final boolean configReady;

    public static final Resources getAppResources() {
        return appResources;
    }

    public static final boolean isConfigReady() {
        return configReady;
    }

    static {
        int time = (int) System.currentTimeMillis();
        flagEnabled = (Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{}, -1598233001, 1598233004, time);
        // The dispatch is run again with a fresh time argument rather than reusing flagEnabled, so
        // envConfig depends on this second result.
        if (DeviceInfoHelper.matchesEnvironmentFlag()
                && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{}, -1598233001, 1598233004, (int) System.currentTimeMillis())) {
            envConfig = EnvironmentManager.getConfig();
        } else {
            envConfig = null;
        }
        appResources = AppBootstrap.getAppContext().getResources();
        // True only when the earlier flag, flagEnabled and a fetched config all hold.
        configReady = debuggable && flagEnabled && envConfig != null;
    }
}
