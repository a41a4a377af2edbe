/*
 * Delegates storing and looking up Named items to ComponentRegistry, so both calls go through one
 * registry.
 */
package com.pelvinex.android.vdca.app.store2

import com.pelvinex.android.vdca.app.naming.Named
import com.pelvinex.android.vdca.app.registry.ComponentRegistry

/**
 * Stores and looks up [Named] items through [ComponentRegistry].
 */
object StoreFacade {
    /**
     * Passing a name lets an item be registered under a key other than its getName().
     */
    fun <T : Named> store(storable: T, name: String = storable.getName()) {
        ComponentRegistry.register(storable, name)
    }

    fun fetch(name: String): Named? {
        return ComponentRegistry.find(name)
    }
}
