package com.pelvinex.android.vdca.app.params

/**
 * Puts [value] under [key] only when it is not null.
 */
fun <K, V> MutableMap<K, V>.putIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}
