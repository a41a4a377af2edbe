/*
 * Puts only non-null values, returning the displaced value or null.
 */
package com.pelvinex.android.common.utils

object MapUtils {
    @JvmStatic
    fun putIfNotNull(map: MutableMap<String, in Any>, key: String, nullableValue: Any?): Any? =
        nullableValue?.let { map.put(key, it) }
}
