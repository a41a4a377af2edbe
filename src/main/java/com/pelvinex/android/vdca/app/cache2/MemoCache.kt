/*
 * Memoizes suspending results per key in a plain map, calling compute only on a miss.
 */
package com.pelvinex.android.vdca.app.cache2

class MemoCache<K, T> {
    private val cache: MutableMap<K, T> = mutableMapOf()

    // Note: this cache is not thread-safe.
    suspend fun computeIfAbsent(key: K, compute: suspend () -> T): T {
        val cached = cache[key]
        // A stored null counts as a miss, so compute runs again for that key on every call.
        if (cached != null) {
            return cached
        }
        val newEntry = compute()
        cache[key] = newEntry
        return newEntry
    }
}
