/*
 * Keeps preferences in a private SharedPreferences file with keys and values exactly as given,
 * using the native int, long, boolean, string and string-set types. Each getter returns null when
 * the key is absent, checking contains before reading. The int, boolean and long getters also
 * accept values that were stored as strings: they catch ClassCastException and parse the string
 * instead.
 */
package com.pelvinex.android.vdca.app.prefs

import android.content.Context
import com.pelvinex.android.vdca.app.reflection.Preferences

class PlainPreferences(context: Context, name: String) : Preferences {

    private val prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun putInt2(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    override fun putBoolean2(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    override fun putLong2(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    override fun putString2(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun putStringSet2(key: String, value: Set<String>) {
        prefs.edit().putStringSet(key, value).apply()
    }

    override fun getStringSet(key: String): Set<String>? {
        return if (prefs.contains(key)) {
            prefs.getStringSet(key, mutableSetOf())
        } else null
    }

    override fun getString(key: String): String? {
        return if (prefs.contains(key)) {
            prefs.getString(key, "")
        } else null
    }

    // Values may have been stored as strings; fall back to parsing them.
    override fun getInt(key: String): Int? {
        // Example: a key holding the string "7" makes getInt throw, the catch reads "7" and
        // returns 7; "abc" yields null.
        return try {
            if (prefs.contains(key)) {
                prefs.getInt(key, 0)
            } else null
        } catch (ccE: ClassCastException) {
            // If the value is neither an int nor a string, getString throws here too and the
            // exception propagates.
            val sValue = getString(key)
            return sValue?.toIntOrNull()
        }
    }

    override fun getBoolean(key: String): Boolean? {
        return try {
            if (prefs.contains(key)) {
                prefs.getBoolean(key, false)
            } else null
        } catch (ccE: ClassCastException) {
            val sValue = getString(key)
            // toBoolean returns true only for "true" in any letter case; every other string gives
            // false, not null.
            return sValue?.toBoolean()
        }
    }

    override fun getLong(key: String): Long? {
        return try {
            if (prefs.contains(key)) {
                prefs.getLong(key, 0)
            } else null
        } catch (ccE: ClassCastException) {
            // Same fallback as getInt: "123" returns 123, and unparsable text returns null.
            val sValue = getString(key)
            return sValue?.toLongOrNull()
        }
    }

    /**
     * Keys are returned exactly as stored, with no transformation.
     */
    override fun getKeys(): Set<String> = prefs.all.keys

    override fun getAll(): Map<String, *> = prefs.all

    override fun remove2(key: String) {
        prefs.edit().remove(key).apply()
    }

    override fun clear2() {
        // Wipes every entry in the file, whoever wrote it.
        prefs.edit().clear().apply()
    }
}
