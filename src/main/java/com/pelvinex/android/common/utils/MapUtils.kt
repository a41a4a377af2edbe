@file:JvmName("MapUtils")

package com.pelvinex.android.common.utils

fun putIfNotNull(map: MutableMap<String, Any?>, key: String, nullableValue: Any?): Any? =
    nullableValue?.let { map.put(key, it) }
