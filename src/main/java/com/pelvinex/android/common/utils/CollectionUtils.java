package com.pelvinex.android.common.utils;

import java.util.Collection;

/**
 * Null-safe checks on collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True when the collection is not null and holds at least one element. */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Packed form of {@link #isNotEmpty(Collection)}: args[0] is the collection. */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return isNotEmpty((Collection<?>) args[0]);
    }
}
