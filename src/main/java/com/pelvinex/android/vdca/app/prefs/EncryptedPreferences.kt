/*
 * Keeps entries in a private SharedPreferences file under keys passed through the cipher's
 * describe, and reads them back by describing the lookup key again and passing stored strings
 * through resolve. Ints, longs and strings share one string path (putEncodedString and
 * getDecodedString), so a value written by putInt2 can also be read by getString or getLong. Every
 * lookup relies on describe giving the same output for the same key on each call, since contains
 * is checked against that output. getKeys and getAll hand back the stored forms without resolving
 * them.
 */
package com.pelvinex.android.vdca.app.prefs

import android.content.Context
import com.pelvinex.android.vdca.app.crypto7.EncryptedPrefs
import com.pelvinex.android.vdca.app.reflection.Preferences
import com.pelvinex.android.vdca.app.reflection.Resolver

/**
 * Preferences whose keys (and string values) are encoded by [Resolver] before being stored.
 * Numbers are stored as encoded strings; booleans are stored under an encoded key only.
 */
class EncryptedPreferences(
    context: Context,
    encryptionResolver: Resolver?,
    name: String
) : Preferences {
    /**
     * With no resolver supplied, an EncryptedPrefs built from the same context and name is used.
     */
    private val cipher: Resolver = encryptionResolver ?: EncryptedPrefs(context, name)
    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Example: 42 becomes "42", which is then described like any other string.
     */
    override fun putInt2(key: String, value: Int) {
        putEncodedString(key, value.toString())
    }

    /**
     * The boolean is stored as a native boolean, so only the key goes through describe.
     */
    override fun putBoolean2(key: String, value: Boolean) {
        val encodedKey = cipher.describe(key)
        prefs.edit().putBoolean(encodedKey, value).apply()
    }

    override fun putLong2(key: String, value: Long) {
        putEncodedString(key, value.toString())
    }

    override fun putString2(key: String, value: String) {
        putEncodedString(key, value)
    }

    /**
     * Each member is described on its own; two inputs that describe to the same string end up as
     * one set element.
     */
    override fun putStringSet2(key: String, value: Set<String>) {
        val encodedKey = cipher.describe(key)
        val encodedValue = value.map { cipher.describe(it) }.toSet()
        prefs.edit().putStringSet(encodedKey, encodedValue).apply()
    }

    override fun getStringSet(key: String): Set<String>? {
        val encodedKey = cipher.describe(key)
        return if (prefs.contains(encodedKey)) {
            // Because contains was checked first, the empty default is not reached in normal
            // reads; each element is passed through resolve.
            prefs.getStringSet(encodedKey, setOf())?.map { cipher.resolve(it) }?.toSet()
        } else null
    }

    override fun getString(key: String): String? = getDecodedString(key)

    /**
     * A stored "42" resolves to "42" and parses to 42; text that is not a valid Int gives null
     * rather than throwing.
     */
    override fun getInt(key: String): Int? = getDecodedString(key)?.toIntOrNull()

    override fun getBoolean(key: String): Boolean? {
        val encodedKey = cipher.describe(key)
        // The contains guard separates a missing key (null) from a stored false.
        return if (prefs.contains(encodedKey)) prefs.getBoolean(encodedKey, false) else null
    }

    override fun getLong(key: String): Long? = getDecodedString(key)?.toLongOrNull()

    /**
     * These are the described keys, not the ones callers pass to the getters.
     */
    override fun getKeys(): Set<String> = prefs.all.keys

    override fun getAll(): Map<String, *> = prefs.all

    override fun remove2(key: String) {
        val encodedKey = cipher.describe(key)
        prefs.edit().remove(encodedKey).apply()
    }

    override fun clear2() {
        // Removes every entry in the file, including ones not written through this class.
        prefs.edit().clear().apply()
    }

    private fun putEncodedString(key: String, value: String) {
        val encodedKey = cipher.describe(key)
        val encodedValue = cipher.describe(value)
        prefs.edit().putString(encodedKey, encodedValue).apply()
    }

    /**
     * A key holding a boolean from putBoolean2 is not a string, so SharedPreferences throws
     * ClassCastException on getString here.
     */
    private fun getDecodedString(key: String): String? {
        val encodedKey = cipher.describe(key)
        return if (prefs.contains(encodedKey)) {
            cipher.resolve(prefs.getString(encodedKey, "") ?: "")
        } else null
    }
}
