/*
 * Keeps SecureStrings clients in a map keyed by string id, and rebuilds encoded strings that serve
 * as its own default arguments. register stores a client under an id. getClient and
 * getDefaultClientId read from that map, so a client must be registered before either of them is
 * called. decode takes a slice of a shared character table and runs each character through static
 * methods found by reflection and cached in ClassResolver.methodCache, then applies rotation,
 * reversal and subtraction; buildName supplies the method names from nameBytes. dispatch is a
 * separate switch on a call-site number.
 */
package com.pelvinex.android.vdca.app.crypto8

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.common.IndexHolder
import com.pelvinex.android.vdca.app.reflection.ClassResolver
import java.lang.reflect.Method

object CryptoClientRegistry {
    // Bytes from which reflective method names are built
    private val nameBytes: ByteArray? = byteArrayOf()
    // Characters from which encoded strings are rebuilt
    private val charTable: CharArray? = charArrayOf()
    private val clients = HashMap<String, SecureStrings>()

    /**
     * A later registration under the same id overwrites the earlier client, since HashMap
     * assignment replaces the entry; the default id comes from decode.
     */
    fun register(client : SecureStrings, id : String = decode("", intArrayOf(), true)) {
        clients[id] = client
    }

    /**
     * Throws an Exception that names the id when nothing is registered under it, so callers never
     * receive null.
     */
    fun getClient(id : String = decode("", intArrayOf(), true)) : SecureStrings {
        return clients[id] ?: throw Exception("no cryptoClient registered for cryptoClientId : ${id}")
    }

    /**
     * Indirect call chosen by the call site's number; the only one its callers use (1613211504) gives the access
     * token the app's session holds (the sign-in answer in the session store; null before a sign-in): the reading of the
     * callers that use the value as a token (the SdkBootstrap token provider, accessToken arguments); the callers that use
     * it as a request id need only a string.
     */
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? = when (first) {
        1613211504 -> AppState.getInstance().sessionStore.request.accessToken
        else -> null
    }

    /**
     * Returns the label of the client under the default id, or an empty string when that label is
     * null; it throws through getClient if no client is registered.
     */
    @JvmStatic
    fun getDefaultClientId() : String {
        return getClient().label ?: ""
    }

    // Rebuilds an encoded string: slice of the character table, per-character transform,
    // rotation, optional reversal and a final subtraction.
    private fun decode(key: String?, params: IntArray, reverse: Boolean): String {
        // An empty key returns at once, before params or the table are read; a null key carries on
        // and only skips the per-character flag pass.
        if (key == "") return ""
        try {
            // ISO-8859-1 gives one byte per key character, so flags[i] lines up with the i-th
            // character of the slice.
            val flags = key?.toByteArray(Charsets.ISO_8859_1)
            val counter = IndexHolder()
            // params holds, in order, the start index in the table, the slice length, the amount
            // to subtract and the rotation count; fewer than four entries throws.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                // Every table character, not just the slice, is mapped through a one-argument
                // static method; the Method is cached under a fixed key, so the reflective lookup
                // runs only on first use.
                for (index in table.indices) {
                    var method = ClassResolver.methodCache[-1806255874]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ClassResolver.resolveClass(
                            1819 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            34 - ImageFormat.getBitsPerPixel(0),
                            KeyEvent.getDeadChar(0, 0).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first, second, (second - 3).toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ClassResolver.methodCache[-1806255874] = method
                    }
                    mapped[index] = (method as Method).invoke(null, table[index].code) as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies table[offset until offset + length]; a slice out of range throws, and the
            // catch below rethrows it.
            System.arraycopy(table, offset, chars, 0, length)
            if (flags != null) {
                val result = CharArray(length)
                counter.index = 0
                // previous carries the last output character into the next step, so each result
                // depends on all earlier ones; it starts at code 0.
                var previous = '\u0000'
                while (counter.index < length) {
                    val position = counter.index
                    val current = chars[counter.index]
                    // A flag byte of exactly 1 picks the first two-argument transform and any
                    // other byte picks the second; both receive the current and previous character
                    // codes.
                    if (flags[counter.index].toInt() == 1) {
                        var method = ClassResolver.methodCache[189005489]
                        if (method == null) {
                            val type = ClassResolver.resolveClass(
                                1386 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 42,
                                (28911 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(first, second, second, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[189005489] = method
                        }
                        result[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    } else {
                        var method = ClassResolver.methodCache[1076509170]
                        if (method == null) {
                            val type = ClassResolver.resolveClass(
                                Color.green(0) + 1386,
                                View.resolveSizeAndState(0, 0, 0) + 42,
                                (Process.getGidForName("") + 28912).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (-first).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildName(first, second, (second - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1076509170] = method
                        }
                        result[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                    previous = result[counter.index]
                    // The loop body never increments counter.index itself; it moves forward only
                    // through this reflective call, which receives the counter.
                    var advance = ClassResolver.methodCache[1378882838]
                    if (advance == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ClassResolver.resolveClass(
                            Color.green(0) + 1317,
                            ((Process.getThreadPriority(0) + 20) shr 6) + 34,
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val second = nameBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(-1, second, (second - 4).toByte(), name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[1378882838] = advance
                    }
                    (advance as Method).invoke(null, counter, counter)
                }
                chars = result
            }
            // Rotates left by rotation places: with length 5 and rotation 2, abcde becomes cdeab
            // (split 3). A rotation larger than length makes split negative and throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                counter.index = 0
                while (counter.index < length) {
                    reversed[counter.index] = chars[length - counter.index - 1]
                    counter.index = counter.index + 1
                }
                chars = reversed
            }
            if (shift > 0) {
                counter.index = 0
                while (counter.index < length) {
                    // Subtracts params[2] from every character code, so 'd' with a shift of 3
                    // becomes 'a'.
                    chars[counter.index] = chars[counter.index] - params[2]
                    counter.index = counter.index + 1
                }
            }
            return String(chars)
        } catch (e: Throwable) {
            // A failing reflective invoke wraps the real error as its cause, so the cause is
            // rethrown when there is one.
            throw e.cause ?: e
        }
    }

    /**
     * Writes a string of 1 - third * 3 bytes into out[0]. The first byte is second + 69, negated
     * and offset by size when nameBytes is null. Each later byte subtracts the next nameBytes
     * entry, read from index first + 5 onward, so third = -1 gives four bytes.
     */
    private fun buildName(first: Byte, second: Byte, third: Byte, out: Array<Any?>) {
        var value = second + 69
        val source = nameBytes
        val size = 1 - third * 3
        var position = first + 4
        val bytes = ByteArray(size)
        if (source == null) {
            value = -value + size
        }
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (++index == size) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            position++
            value = -source!![position] + value
        }
    }
}
