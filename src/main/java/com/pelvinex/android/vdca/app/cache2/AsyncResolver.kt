/*
 * Declares one suspending lookup from a string key to an optional string.
 */
package com.pelvinex.android.vdca.app.cache2

interface AsyncResolver {
    suspend fun resolve(key: String): String?
}
