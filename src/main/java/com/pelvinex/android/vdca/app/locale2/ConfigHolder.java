package com.pelvinex.android.vdca.app.locale2;

import com.pelvinex.meplocale.LocaleRepository;

/**
 * Class to hold the {@link LocaleStore} for this app.
 */
public final class ConfigHolder {

    private static final LocaleRepository config = new LocaleStore();

    /**
     * Gets the currently configured locale store for this application.
     *
     * @return The configured and provided LocaleRepository object for this application.
     */
    public static final LocaleRepository getConfig() {
        return config;
    }
}
