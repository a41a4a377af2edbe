/*
 * Wraps a Preferences store with an in-memory cache that writes through to the delegate and fills
 * itself on reads. Each put skips a value equal to the non-null cached one; otherwise it writes to
 * the delegate and then caches. Each get serves a cached key from memory, including a cached null.
 * On a miss it reads the delegate once and caches the result. Two maps work together: cachedFlags
 * says whether a key is known and cachedValues holds its value, so a cached null is told apart
 * from an unknown key. remove2 and clear2 drop cache entries before passing on to the delegate.
 */
package com.pelvinex.android.vdca.app.cache

import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflection.Preferences

/**
 * The [CachedStorage] keeps in memory the [Int], [Boolean], [Long],
 * [String] and string set values read from or written to the
 * [delegate] storage.
 *
 * A write of a value equal to the cached one is skipped.
 */
class CachedStorage(private val delegate: Preferences, private val tag: String) :
    Preferences {

    /**
     * Class name used as the log tag for hit and miss messages; the tag field only prefixes the
     * message text.
     */
    private val logTag: String = this::class.java.name

    /**
     * True for each key whose value, possibly null, is held in cachedValues; a missing entry or
     * false sends the next read to the delegate.
     */
    private val cachedFlags: HashMap<String, Boolean> = HashMap()
    /**
     * Holds values of every type under one key space, so a key cached as a String and then read
     * with getInt makes the cast throw ClassCastException.
     */
    private val cachedValues: HashMap<String, Any?> = HashMap()


    override fun putInt2(key: String, value: Int) {
        // A repeated write returns here without touching the delegate: after putInt2("a", 5) or a
        // getInt that cached 5, a second putInt2("a", 5) is skipped.
        if (isSameAsCached(key, value)) return
        delegate.putInt2(key, value)
        // Caching only after the delegate call means a delegate write that throws leaves the old
        // cached value in place.
        cache(key, value)
    }

    override fun putBoolean2(key: String, value: Boolean) {
        if (isSameAsCached(key, value)) return
        delegate.putBoolean2(key, value)
        cache(key, value)
    }

    override fun putLong2(key: String, value: Long) {
        if (isSameAsCached(key, value)) return
        delegate.putLong2(key, value)
        cache(key, value)
    }

    override fun putString2(key: String, value: String) {
        if (isSameAsCached(key, value)) return
        delegate.putString2(key, value)
        cache(key, value)
    }

    override fun putStringSet2(key: String, value: Set<String>) {
        // Set equality is by content, so an equal but distinct set also skips the write.
        if (isSameAsCached(key, value)) return
        delegate.putStringSet2(key, value)
        cache(key, value)
    }

    override fun getStringSet(key: String): Set<String>? {
        // A hit returns the cached entry even when it is null, so a key once read as absent is not
        // asked of the delegate again until remove2 or clear2.
        return if (isCached(key)) {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is in cache")
            getCached(key) as Set<String>?
        } else {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is not in cache")
            // A miss reads the delegate and caches whatever it returns, null included.
            delegate.getStringSet(key).cacheAndReturn(key)
        }
    }

    override fun getString(key: String): String? {
        return if (isCached(key)) {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is in cache")
            getCached(key) as String?
        } else {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is not in cache")
            delegate.getString(key).cacheAndReturn(key)
        }
    }

    override fun getInt(key: String): Int? {
        return if (isCached(key)) {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is in cache")
            getCached(key) as Int?
        } else {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is not in cache")
            delegate.getInt(key).cacheAndReturn(key)
        }
    }

    override fun getBoolean(key: String): Boolean? {
        return if (isCached(key)) {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is in cache")
            return getCached(key) as Boolean?
        } else {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is not in cache")
            delegate.getBoolean(key).cacheAndReturn(key)
        }
    }

    override fun getLong(key: String): Long? {
        return if (isCached(key)) {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is in cache")
            getCached(key) as Long?
        } else {
            ConsoleLogger.logLong(logTag, "$tag CachedStorage $key is not in cache")
            delegate.getLong(key).cacheAndReturn(key)
        }
    }

    /**
     * Extension on any value, including null, so each getter can cache and return the delegate
     * result in one expression.
     */
    private fun <T> T.cacheAndReturn(key: String): T {
        cache(key, this)
        return this
    }

    private fun isSameAsCached(key: String, value: Any?): Boolean {
        return if (isCached(key)) {
            val cached = getCached(key)
            // A cached null never counts as equal, so a write after a null read always reaches the
            // delegate.
            if (cached == null) {
                false
            } else {
                value == cached
            }
        } else {
            false
        }
    }

    override fun remove2(key: String) {
        // Setting the flag to false works like removing it, since isCached treats a missing flag
        // as false.
        cachedFlags[key] = false
        cachedValues.remove(key)
        delegate.remove2(key)
    }

    override fun clear2() {
        cachedValues.clear()
        cachedFlags.clear()
        delegate.clear2()
    }

    fun isCached(key: String): Boolean {
        return cachedFlags[key] ?: false
    }

    private fun getCached(key: String): Any? {
        return cachedValues[key]
    }

    private fun cache(key: String, value: Any?) {
        cachedValues[key] = value
        cachedFlags[key] = true
    }


    /**
     * Key listing and bulk reads bypass the cache and do not fill it.
     */
    override fun getKeys(): Set<String> {
        return delegate.getKeys()
    }

    override fun getAll(): Map<String, *> {
        return delegate.getAll()
    }
}
