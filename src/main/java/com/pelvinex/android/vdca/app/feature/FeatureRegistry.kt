/*
 * Process-wide registry holding one resolver config and named FeatureController handlers;
 * registering an existing name replaces its handler.
 */
package com.pelvinex.android.vdca.app.feature

import com.pelvinex.android.vdca.app.resolver.Resolver

object FeatureRegistry {
    var config: Resolver? = null
        private set
    val handlers: MutableMap<String, FeatureController> = mutableMapOf()

    /**
     * Returns the registry itself so calls can be chained.
     */
    fun setConfig(config: Resolver): FeatureRegistry {
        FeatureRegistry.config = config
        return this
    }

    fun registerHandler(name: String, handler: FeatureController) {
        handlers[name] = handler
    }

    fun unregisterHandler(name: String) {
        handlers.remove(name)
    }
}
