package com.pelvinex.android.vdca.app.lookup3

/**
 * A strategy for looking up resources by key.
 */
interface ResourceLookup {

    /**
     * Look up a string.
     *
     * @param name The key of the string to be looked up.
     * @return The looked-up string.
     */
    fun lookupString(name: String): String?

    /**
     * Look up an integer.
     *
     * @param name The key of the value to be looked up.
     * @param default The default value.
     * @return The looked-up value.
     */
    fun lookupInt(name: String, default: Int): Int
}
