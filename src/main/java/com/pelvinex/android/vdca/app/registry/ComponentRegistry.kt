package com.pelvinex.android.vdca.app.registry

import com.pelvinex.android.vdca.app.naming.Named

// Tracks all registered named components. It is a singleton and is not thread-safe.
object ComponentRegistry {
    private val registry = mutableMapOf<String, Named>()

    fun <T : Named> register(component: T, name: String = component.getName()) {
        registry[name] = component
    }

    fun <T : Named> find(name: String): T? {
        return if (registry.containsKey(name)) registry[name] as T?
        else null
    }
}
