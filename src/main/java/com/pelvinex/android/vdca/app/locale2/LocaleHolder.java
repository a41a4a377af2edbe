package com.pelvinex.android.vdca.app.locale2;

import com.pelvinex.meplocale.LocaleSource;

/**
 * Statically held instance of LocaleSource.
 */
public final class LocaleHolder {

    private static final LocaleSource provider = new LocaleProvider();

    /**
     * Gets the currently configured LocaleSource for this application.
     *
     * @return The configured and provided LocaleSource object for this application.
     */
    public static final LocaleSource getProvider() {
        return provider;
    }
}
