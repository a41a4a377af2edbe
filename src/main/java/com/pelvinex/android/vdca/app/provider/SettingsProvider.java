package com.pelvinex.android.vdca.app.provider;

import com.pelvinex.android.vdca.app.model.SettingsModel;

/** Holds the app's current settings; update() replaces them. */
public final class SettingsProvider {

    private static final SettingsProvider INSTANCE = new SettingsProvider();

    private SettingsModel settings = new SettingsModel();

    private SettingsProvider() {
    }

    public static SettingsProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void update(SettingsModel settings) {
        this.settings = settings;
    }
}
