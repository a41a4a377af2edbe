package com.pelvinex.android.vdca.app.appinfo

object NullSafeMap {
    fun MutableMap<String, Any>.putIfNotNull(key: String, value: Any?): Any? {
        if (value != null) return this.put(key, value)
        return null
    }
}
