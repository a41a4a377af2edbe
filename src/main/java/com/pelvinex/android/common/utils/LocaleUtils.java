package com.pelvinex.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's locale: turns stored locale tags into {@link Locale}s, gives contexts whose resources use the
 * app locale, and reads string resources in it. The application context is remembered from the first
 * context that gets localized (activities and the application localize their base context on attach).
 */
public final class LocaleUtils {

    private static Context appContext;

    private LocaleUtils() {
    }

    /** "en_US", "en-US" or "en" as a Locale; an empty or missing tag gives the device locale. */
    public static Locale toLocale(String tag) {
        if (tag == null || tag.trim().isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = tag.trim().split("[_-]");
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** The locale the app shows its texts in. */
    public static Locale getAppLocale() {
        return Locale.getDefault();
    }

    public static Locale getResolvedLocale() {
        return getAppLocale();
    }

    public static Locale getCurrentLocale() {
        return getAppLocale();
    }

    /** [base] with its configuration set to the app locale. */
    public static Context createLocalizedContext(Context base) {
        remember(base);
        return localized(base, getAppLocale());
    }

    public static Context getLocalizedContext(Context base) {
        return createLocalizedContext(base);
    }

    /** Puts the app locale into a changed configuration and gives a context that uses it. */
    public static Context getContextForConfiguration(Context base, Configuration configuration) {
        remember(base);
        configuration.setLocale(getAppLocale());
        return base.createConfigurationContext(configuration);
    }

    /** The string resource [id] in the app locale. */
    public static String getStringResource(int id) {
        return localized(appContext, getAppLocale()).getString(id);
    }

    public static String getString(int id) {
        return getStringResource(id);
    }

    /** The string resource [id] in the locale of [localeTag]. */
    public static String getStringById(String localeTag, int id) {
        return localized(appContext, toLocale(localeTag)).getString(id);
    }

    /** Locale tag (e.g. "en_US") to its language code ("en") for the locales the device knows. */
    public static Map<String, String> buildLookupMap() {
        Map<String, String> map = new HashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            map.put(locale.toString(), locale.getLanguage());
        }
        return map;
    }

    /** Indirect form of {@link #toLocale(String)} for the locale tag in args[0]. */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return toLocale((String) args[0]);
    }

    public static Object invoke(Object[] args, int first, int second, int third) {
        return dispatch(args, first, second, third);
    }

    private static void remember(Context context) {
        if (appContext == null && context != null) {
            Context application = context.getApplicationContext();
            appContext = application != null ? application : context;
        }
    }

    private static Context localized(Context base, Locale locale) {
        if (base == null) base = AppBootstrap.getAppContext(); // no context localized yet: the application's
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
