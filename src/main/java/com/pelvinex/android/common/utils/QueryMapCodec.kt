/*
 * Turns a map into a URL-encoded query string and parses a JSON object into a map with Gson.
 * Separator and error text pass through decodeString, which builds a string from a character
 * table. It maps each character through static methods looked up by reflection and cached in
 * ReflectionCache, then rotates, reverses and shifts the result. decodeLiteral builds the method
 * names for those lookups from keyBytes. The companion's counters are shared across calls: stateA
 * and stateB pick branches inside decodeString, while the two public methods update stateC and
 * stateD from each other.
 */
package com.pelvinex.android.common.utils

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.math.sign

class QueryMapCodec {
    companion object {
        /**
         * Walks the map in its own iteration order and URL-encodes each key and each
         * value.toString() as UTF-8, joining them with separators; an empty map gives an empty
         * string.
         */
        @JvmStatic
        fun toQueryString(map: Map<String, Any>): String {
            val query = StringBuilder()
            for ((key, value) in map) {
                // stateC and stateD change here and in parseJsonToMap but never reach the returned
                // text.
                stateC = (stateD + 95) % 128
                // The pair separator is written before every pair except the first, judged by
                // whether the builder already holds text; when decodeString yields an empty
                // string, the query_separator resource is used instead.
                if (query.isNotEmpty()) {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", intArrayOf(), false, decoded)
                    query.append((decoded[0] as String).ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_separator) })
                }
                try {
                    query.append(URLEncoder.encode(key, StandardCharsets.UTF_8.name()))
                    val decoded = arrayOfNulls<Any>(1)
                    // The same empty-string fallback applies between key and value, using the
                    // query_value_separator resource.
                    decodeString("", intArrayOf(), true, decoded)
                    query.append((decoded[0] as String).ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_value_separator) })
                    query.append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8.name()))
                } catch (e: UnsupportedEncodingException) {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", intArrayOf(), true, decoded)
                    // The original exception is chained as the cause; the message comes from
                    // decodeString and is interned.
                    throw IllegalArgumentException((decoded[0] as String).intern(), e)
                }
            }
            val result = query.toString()
            stateC = (stateD + 17) % 128
            return result
        }

        /**
         * The TypeToken makes Gson build a Map<String, Any>; with Gson's defaults, nested objects
         * become maps, arrays become lists and numbers become Double. Any parse failure turns into
         * an IllegalArgumentException whose message embeds the original exception's text.
         */
        fun parseJsonToMap(json: String): Map<String, Any> {
            val map: Map<String, Any> = try {
                Gson().fromJson(json, object : TypeToken<Map<String, Any>>() {}.type)
            } catch (e: Exception) {
                throw IllegalArgumentException("Exception in convertObjectToMap():$e")
            }
            stateD = (stateC + 115) % 128
            return map
        }

        /**
         * Supplies the running increments for decodeLiteral; its size also seeds the arguments of
         * one method-name lookup in decodeString.
         */
        private var keyBytes: ByteArray = ByteArray(0)
        /**
         * decodeString maps this whole table on every call before slicing it, so each call's
         * offset and length must fall inside it.
         */
        private var charTable: CharArray = CharArray(0)
        private var keyOffset: Int = 38

        // Counters that steer the decoder's branches.
        @JvmStatic
        private var stateA = 0

        @JvmStatic
        private var stateB = 1

        /**
         * stateC and stateD are read and written only by toQueryString and parseJsonToMap, each
         * one computed from the other.
         */
        @JvmStatic
        private var stateC = 0

        @JvmStatic
        private var stateD = 1

        init {
            keyBytes = byteArrayOf()
        }

        /**
         * Decodes an obfuscated literal into results[0]. params holds the offset, length, subtrahend and
         * rotation within the character table; charBytes selects the per-character transform and apply
         * reverses the characters.
         */
        @JvmStatic
        private fun decodeString(
            charBytes: String?,
            params: IntArray,
            apply: Boolean,
            results: Array<Any?>,
        ) {
            // An empty input string returns an empty result before params is read, so callers may
            // pass an empty params array in that case.
            if (charBytes == "") { results[0] = ""; return }
            // ISO-8859-1 turns each char into exactly one byte; bytes is indexed up to length, so
            // it must be at least that long.
            val bytes = charBytes?.toByteArray(StandardCharsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val subtract = params[2]
            val rotate = params[3]
            // Each table character goes through a static Int-to-Char method found by reflection.
            // Both counter branches cache it under the same key in ReflectionCache.methodCache, so
            // class resolution and getMethod run only when that entry is empty.
            var table = charTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                var i = 0
                while (i < table.size) {
                    val counter = stateB + 29
                    stateA = counter % 128
                    if (counter % 2 != 0) {
                        decodedTable[i] = try {
                            var method = ReflectionCache.methodCache[-1_806_255_874]
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                val cls = ReflectionCache.resolveClass(
                                    (KeyEvent.getMaxKeyCode() shr 16) + 1_820,
                                    35 - Color.alpha(0),
                                    (uptime.sign - 1).toChar(),
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeLiteral(1, 0, 0)[0] as String,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache[-1_806_255_874] = method
                            }
                            (method as Method).invoke(null, table[i].code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps the target's exception in an
                            // InvocationTargetException, so the cause is rethrown when there is
                            // one.
                            throw e.cause ?: e
                        }
                    } else {
                        decodedTable[i] = try {
                            var method = ReflectionCache.methodCache[-1_806_255_874]
                            if (method == null) {
                                val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val cls = ReflectionCache.resolveClass(
                                    1_820 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    36 - actionKeyTimeout.sign,
                                    (zoomTimeout.sign - 1).toChar(),
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeLiteral(1, 0, 0)[0] as String,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache[-1_806_255_874] = method
                            }
                            (method as Method).invoke(null, table[i].code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                }
                table = decodedTable
            }
            var chars = CharArray(length)
            // Takes length characters starting at offset from the mapped table; if offset + length
            // runs past the table, arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length)

            if (bytes != null) {
                stateA = (stateB + 105) % 128
                val additionalChars = CharArray(length)
                state.index = 0
                var prevChar = '\u0000'
                while (state.index < length) {
                    stateB = (stateA + 105) % 128
                    val position = state.index
                    val current = chars[state.index]
                    if (bytes[state.index].toInt() == 1) {
                        additionalChars[position] = try {
                            var method = ReflectionCache.methodCache[189_005_489]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 1_386,
                                    42 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (28_910 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                ) as Class<*>
                                // The name for this lookup comes from decodeLiteral, with
                                // arguments derived from keyBytes.size.
                                val start = keyBytes.size.toByte()
                                val shift = (start - 4).toByte()
                                method = cls.getMethod(
                                    decodeLiteral(start, shift.toShort(), shift.toInt())[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache[189_005_489] = method
                            }
                            (method as Method).invoke(null, current.code, prevChar.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        additionalChars[position] = try {
                            var method = ReflectionCache.methodCache[1_076_509_170]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    1_386 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    42 - View.resolveSize(0, 0),
                                    (KeyEvent.getDeadChar(0, 0) + 28_911).toChar(),
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeLiteral(3, 0, 0)[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache[1_076_509_170] = method
                            }
                            (method as Method).invoke(null, current.code, prevChar.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    prevChar = additionalChars[state.index]
                    // Nothing else in this loop increments state.index; it moves only through this
                    // reflected call, which gets state as both arguments.
                    try {
                        var method = ReflectionCache.methodCache[1_378_882_838]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val elapsed = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.resolveClass(
                                1_317 - (ViewConfiguration.getTouchSlop() shr 8),
                                34 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (elapsed.sign - 1).toChar(),
                            ) as Class<*>
                            method = cls.getMethod(
                                decodeLiteral(0, 0, 0)[0] as String,
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionCache.methodCache[1_378_882_838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = additionalChars
            }

            // Rotates left by rotate places: with length 5 and rotate 2, abcde becomes cdeab, as
            // the first two characters move to the end. rotate must not exceed length.
            if (rotate > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotate, rotate)
                System.arraycopy(copy, rotate, chars, 0, length - rotate)
            }

            // On the odd-counter branch, characters are copied back to front, so abc becomes cba.
            if (apply) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val counter = stateA + 51
                    stateB = counter % 128
                    if (counter % 2 == 0) {
                        reversed[state.index] = chars[length shl state.index]
                        state.index = state.index % 0
                    } else {
                        reversed[state.index] = chars[length - state.index - 1]
                        state.index = state.index + 1
                    }
                }

                chars = reversed
            }

            // Lowers every character code by params[2]; for example, 'e' (101) minus 4 gives 'a'
            // (97).
            if (subtract > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] =
                        (chars[state.index].code - params[2]).toChar()
                    state.index = state.index + 1
                }
            }

            // The result is passed back through results[0] rather than returned.
            results[0] = String(chars)
        }

        /**
         * Returns a one-element array holding an ISO-8859-1 string of 1 - 2 * lengthShift bytes.
         * The first byte is 73 - start, and each later byte adds keyBytes[key] to a running value.
         * key starts at 4 - 3 * keyShift and rises by one per byte. Each stored byte keeps only
         * the low eight bits. With lengthShift 0 the loop writes one byte and returns before
         * reading keyBytes. A positive lengthShift gives a negative size and
         * NegativeArraySizeException.
         */
        @JvmStatic
        private fun decodeLiteral(start: Byte, keyShift: Short, lengthShift: Int): Array<Any> {
            val out: ByteArray = ByteArray(1 - lengthShift * 2)
            var pos = 0
            var key: Int = 4 - keyShift * 3
            var value: Int = 73 - start
            if (keyBytes == null) {
                value += out.size
                key++
            }
            while (true) {
                out[pos] = value.toByte()
                val next = pos + 1
                if (next == out.size) {
                    return arrayOf(
                        String(out, StandardCharsets.ISO_8859_1),
                    )
                }
                value += keyBytes[key]
                key++
                pos = next
            }
        }
    }
}
