package com.pelvinex.android.vdca.app.migration;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;

import java.util.Map;
import java.util.Set;

/**
 * Moves the values that older versions of the app kept in its plain default preferences into the
 * secure preference store, then empties the plain file so that nothing stays readable there.
 * Runs at every start; once the plain file is empty it does nothing.
 */
public class SecurePrefsMigrator {

    public void migrate(Context context) {
        SharedPreferences plain = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Map<String, ?> entries = plain.getAll();
        if (entries.isEmpty()) {
            return;
        }
        Preferences secure = AppBootstrap.getDefaultService();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                secure.putString2(key, (String) value);
            } else if (value instanceof Boolean) {
                secure.putBoolean2(key, (Boolean) value);
            } else if (value instanceof Integer) {
                secure.putInt2(key, (Integer) value);
            } else if (value instanceof Long) {
                secure.putLong2(key, (Long) value);
            } else if (value instanceof Set) {
                @SuppressWarnings("unchecked")
                Set<String> set = (Set<String>) value;
                secure.putStringSet2(key, set);
            }
        }
        plain.edit().clear().apply();
    }
}
