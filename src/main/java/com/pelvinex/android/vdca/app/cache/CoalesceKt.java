/*
 * Null-coalescing helpers for strings and boxed values: each returns value unless it is null, else
 * fallback, which may itself be null.
 */
package com.pelvinex.android.vdca.app.cache;

public final class CoalesceKt {
    public static final String coalesceString(String value, String fallback) {
        return value == null ? fallback : value;
    }

    public static final Long coalesceLong(Long value, Long fallback) {
        return value == null ? fallback : value;
    }

    public static final Integer coalesceInteger(Integer value, Integer fallback) {
        return value == null ? fallback : value;
    }

    public static final Boolean coalesceBoolean(Boolean value, Boolean fallback) {
        return value == null ? fallback : value;
    }
}
