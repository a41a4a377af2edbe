/*
 * Answers LocaleSource queries by delegating each one to the repository from
 * ConfigHolder.getConfig(), so locale state lives in that shared repository and this class holds
 * none.
 */
package com.pelvinex.android.vdca.app.locale2;

import com.pelvinex.android.vdca.app.locale.SupportedLocale2;
import com.pelvinex.meplocale.LocaleSource;

import java.util.List;
import java.util.Locale;

public final class LocaleProvider implements LocaleSource {

    /* Implementation of LocaleSource. */

    @Override
    public Locale getCurrentLocale() {
        return ConfigHolder.getConfig().getLocale();
    }

    @Override
    public List<SupportedLocale2> getSupportedLocales() {
        return ConfigHolder.getConfig().getSupportedLocales();
    }
}
