/*
 * Keeps a process-wide list of MemoryCachedEvent listeners in registration order. register appends
 * without checking for duplicates, getAll returns the backing list itself and not a copy, and
 * clear empties that list.
 */
package com.pelvinex.android.vdca.app.store3

import com.pelvinex.android.vdca.app.batch.MemoryCachedEvent

object ListenerRegistry {
    private val listeners = mutableListOf<MemoryCachedEvent>()

    fun register(listener: MemoryCachedEvent) {
        listeners.add(listener)
    }

    fun getAll(): List<MemoryCachedEvent> {
        return listeners
    }

    fun clear() {
        listeners.clear()
    }
}
