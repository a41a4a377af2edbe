/*
 * Stores a key only for a non-null value and returns put's previous value for it, or null when
 * nothing is stored.
 */
package com.pelvinex.android.vdca.app.appinfo

object NullSafeMap {
    fun MutableMap<String, Any>.putIfNotNull(key: String, value: Any?): Any? {
        if (value != null) return this.put(key, value)
        return null
    }

    @JvmName("putIfNotNullInto")
    fun putIfNotNull(map: MutableMap<String, in Any>, key: String, value: Any?): Any? = if (value != null) map.put(key, value) else null
}
