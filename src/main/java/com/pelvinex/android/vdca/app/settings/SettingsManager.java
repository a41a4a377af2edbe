package com.pelvinex.android.vdca.app.settings;

import com.pelvinex.android.vdca.app.config.Settings;

/**
 * Holds the app's one Settings instance.
 */
public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();
    private final Settings settings = new Settings();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }
}
