/*
 * Creates a map-backed MemoCache that computes each key's value once and then returns the stored
 * value.
 */
@file:JvmName("MemoCacheFactory")

package com.pelvinex.android.vdca.app.keys

internal fun <K, T> createCache(): MemoCache<K, T> = object : MemoCache<K, T> {
    private val values: MutableMap<K, T?> = mutableMapOf()
    override fun getOrCompute(input: K, calculator: (K) -> T): T {
        val k = input
        // getOrPut treats a stored null as missing, so the calculator runs again for that key.
        return values.getOrPut(k) {
            calculator(k)
        } as T
    }
}
