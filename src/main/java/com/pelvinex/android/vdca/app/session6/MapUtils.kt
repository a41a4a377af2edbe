package com.pelvinex.android.vdca.app.session6

/**
 * Put the value into a map only if not null
 */
fun MutableMap<String, Any>.putIfNotNull(key: String, value: Any?): Any? {
    return value?.let { put(key, it) }
}
