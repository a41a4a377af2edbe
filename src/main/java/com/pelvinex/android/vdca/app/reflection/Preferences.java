package com.pelvinex.android.vdca.app.reflection;

import java.util.Map;
import java.util.Set;

public interface Preferences {
    Boolean getBoolean(String key);

    Integer getInt(String key);

    Long getLong(String key);

    String getString(String key);

    Set<String> getStringSet(String key);

    Map<String, ?> getAll();

    Set<String> getKeys();

    void putBoolean2(String key, boolean value);

    void putInt2(String key, int value);

    void putLong2(String key, long value);

    void putString2(String key, String value);

    void putStringSet2(String key, Set<String> value);

    void remove2(String key);

    void clear2();
}
