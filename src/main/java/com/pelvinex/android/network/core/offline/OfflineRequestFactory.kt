/*
 * Builds a list of offline request descriptors, each pairing a URI string with a method string,
 * where each of those strings is produced at run time by one of three decoders.
 * createOfflineRequests calls decodePairs or decodeKeyed once per string and wraps the results in
 * OfflineRequest, whose init runs decodeLongs to build the regex that its equals uses. The
 * decoders follow one shape: they keep a small mutable state object, call static helpers found by
 * reflection through ClassResolver, and hand back the result in a one-element out array. Each
 * resolved Method is cached in ClassResolver.methodCache under a fixed int key, and helper names
 * come from the private methodName builders, which read methodNameBytes.
 */
package com.pelvinex.android.network.core.offline

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

class OfflineRequestFactory {

    val TAG = ""

    /**
     * Returns a new ArrayList in a fixed insertion order. The first decoded string, stringReturn1,
     * is reused as the method of most entries, while three entries get their own decoded method
     * string. Each out slot is cast straight to String, so a decoder that left its slot null would
     * make that cast throw.
     */
    fun createOfflineRequests(): List<OfflineRequest> {
        val decryptedCharscharsReturn = arrayOfNulls<Any>(1)
        decodePairs("", 3 - Drawable.resolveOpacity(0, 0), decryptedCharscharsReturn)
        // intern() returns the pooled instance, so identical decoded strings share one object
        // across entries and across calls.
        var stringReturn1 = (decryptedCharscharsReturn[0] as String).intern()
        val requests = ArrayList<OfflineRequest>()
        val decryptedTextReturn = arrayOfNulls<Any>(1)
        decodePairs("", ExpandableListView.getPackedPositionType(0L) + 32, decryptedTextReturn)
        var stringReturn = (decryptedTextReturn[0] as String).intern()
        requests.add(OfflineRequest(stringReturn, stringReturn1))

        // The sign of the packed child position (-1, 0 or 1) is folded into the length argument.
        // The same three-way comparison form recurs below with other platform values.
        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val decryptedTextReturn1 = arrayOfNulls<Any>(1)
        decodePairs("", 11 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1), decryptedTextReturn1)
        var stringReturn2 = (decryptedTextReturn1[0] as String).intern()
        requests.add(OfflineRequest(stringReturn2, stringReturn1))

        val decryptedTextReturn2 = arrayOfNulls<Any>(1)
        decodePairs("", TextUtils.indexOf("", '0', 0) + 11, decryptedTextReturn2)
        var stringReturn3 = (decryptedTextReturn2[0] as String).intern()
        requests.add(OfflineRequest(stringReturn3, stringReturn1))

        val decryptedCharscharsReturn1 = arrayOfNulls<Any>(1)
        // For this entry the URI and method are decoded separately before the pair is added,
        // unlike the entries above that reuse stringReturn1.
        decodePairs("", 15 - Process.getGidForName(""), decryptedCharscharsReturn1)
        var stringReturn4 = (decryptedCharscharsReturn1[0] as String).intern()
        val cpuTime = Process.getElapsedCpuTime()
        val decryptedCharscharsReturn2 = arrayOfNulls<Any>(1)
        decodePairs("", (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 3, decryptedCharscharsReturn2)
        var stringReturn6 = (decryptedCharscharsReturn2[0] as String).intern()
        requests.add(OfflineRequest(stringReturn4, stringReturn6))

        val cpuTime1 = Process.getElapsedCpuTime()
        val decryptedTextReturn3 = arrayOfNulls<Any>(1)
        decodeKeyed("", if (cpuTime1 < 0L) -1 else if (cpuTime1 == 0L) 0 else 1, decryptedTextReturn3)
        var stringReturn5 = (decryptedTextReturn3[0] as String).intern()
        requests.add(OfflineRequest(stringReturn5, stringReturn1))

        val decryptedTextReturn4 = arrayOfNulls<Any>(1)
        decodeKeyed("", 1 - (KeyEvent.getMaxKeyCode() shr 16), decryptedTextReturn4)
        var stringReturn7 = (decryptedTextReturn4[0] as String).intern()
        val decryptedCharscharsReturn3 = arrayOfNulls<Any>(1)
        decodePairs("", ImageFormat.getBitsPerPixel(0) + 5, decryptedCharscharsReturn3)
        var stringReturn8 = (decryptedCharscharsReturn3[0] as String).intern()
        requests.add(OfflineRequest(stringReturn7, stringReturn8))

        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val decryptedTextReturn5 = arrayOfNulls<Any>(1)
        decodePairs("", 29 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1), decryptedTextReturn5)
        var stringReturn9 = (decryptedTextReturn5[0] as String).intern()
        requests.add(OfflineRequest(stringReturn9, stringReturn1))

        val decryptedCharscharsReturn4 = arrayOfNulls<Any>(1)
        decodeKeyed("", 1 - Gravity.getAbsoluteGravity(0, 0), decryptedCharscharsReturn4)
        var stringReturn10 = (decryptedCharscharsReturn4[0] as String).intern()
        requests.add(OfflineRequest(stringReturn10, stringReturn1))

        val decryptedTextReturn6 = arrayOfNulls<Any>(1)
        decodePairs("", 27 - (ViewConfiguration.getTapTimeout() shr 16), decryptedTextReturn6)
        var stringReturn11 = (decryptedTextReturn6[0] as String).intern()
        requests.add(OfflineRequest(stringReturn11, stringReturn1))

        val decryptedTextReturn7 = arrayOfNulls<Any>(1)
        decodeKeyed("", (Process.myTid() shr 22) + 1, decryptedTextReturn7)
        var stringReturn12 = (decryptedTextReturn7[0] as String).intern()
        requests.add(OfflineRequest(stringReturn12, stringReturn1))

        val decryptedTextReturn8 = arrayOfNulls<Any>(1)
        decodeKeyed("", -TextUtils.indexOf("", '0', 0), decryptedTextReturn8)
        var stringReturn13 = (decryptedTextReturn8[0] as String).intern()
        requests.add(OfflineRequest(stringReturn13, stringReturn1))

        val decryptedTextReturn9 = arrayOfNulls<Any>(1)
        decodeKeyed("", 1 - (ViewConfiguration.getFadingEdgeLength() shr 16), decryptedTextReturn9)
        var stringReturn14 = (decryptedTextReturn9[0] as String).intern()
        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
        val decryptedCharscharsReturn5 = arrayOfNulls<Any>(1)
        decodePairs("", (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1) + 3, decryptedCharscharsReturn5)
        var stringReturn15 = (decryptedCharscharsReturn5[0] as String).intern()
        requests.add(OfflineRequest(stringReturn14, stringReturn15))

        val decryptedCharscharsReturn6 = arrayOfNulls<Any>(1)
        decodePairs("", ImageFormat.getBitsPerPixel(0) + 28, decryptedCharscharsReturn6)
        var stringReturn16 = (decryptedCharscharsReturn6[0] as String).intern()
        requests.add(OfflineRequest(stringReturn16, stringReturn1))

        return requests
    }

    /**
     * Holds one uri/method pair in read-only properties. Each construction decodes its own pattern
     * and compiles a new Regex in init, so creating many instances repeats that work.
     */
    class OfflineRequest(uri: String, method: String) {
        val method: String = method
        val uri: String = uri
        val TAG = OfflineRequest::class.java.simpleName

        /**
         * Set only in init and used only to build the regex below.
         */
        private val uuidRegexPattern: String
        val REGEX_PATTERN_FOR_PAYMENT_INSTRUMENT_BY_PANGUID: Regex

        /**
         * decodeLongs must finish before the Regex is built, because the pattern text comes from
         * its out slot. A decoding failure or an invalid pattern makes the constructor throw.
         */
        init {
            val decryptedCharscharsReturn1 = arrayOfNulls<Any>(1)
            decodeLongs("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 24097, decryptedCharscharsReturn1)
            uuidRegexPattern = (decryptedCharscharsReturn1[0] as String).intern()
            REGEX_PATTERN_FOR_PAYMENT_INSTRUMENT_BY_PANGUID = Regex(uuidRegexPattern + "" + uuidRegexPattern + "")
        }

        /**
         * The first branch needs this uri to contain the other uri as a substring and the methods
         * to match ignoring case, so it is one-directional. A request for /a/b passes against /a,
         * but /a does not pass against /a/b.
         */
        override fun equals(other: Any?): Boolean {

            other as OfflineRequest

            // A URI matching the pattern counts as equal whatever the other request is.
            return when {
                (uri.contains(other.uri) && method.equals(other.method, ignoreCase = true)) -> true
                REGEX_PATTERN_FOR_PAYMENT_INSTRUMENT_BY_PANGUID.containsMatchIn(uri) -> true
                else -> false
            }
        }

        companion object {
            /**
             * Source of step bytes for this class's methodName. It is nullable and mutable, and it
             * is indexed only when the requested name is longer than one byte.
             */
            private var methodNameBytes: ByteArray? = byteArrayOf()
            /**
             * Combined with a second constant in decodeLongs to form the value that each helper
             * result is xored with.
             */
            private val longKey = -3916850327729131072L

            // Decodes a string constant one character at a time through reflectively resolved helpers.
            private fun decodeLongs(encoded: String, key: Int, out: Array<Any?>) {
                // Works in two passes of equal length: the first fills values with one Long per
                // input char, and the second narrows each Long to a Char. An input with no
                // characters skips both loops.
                val chars = encoded.toCharArray()
                val state = CharPermuter()
                // The key and the index live in the CharPermuter passed to every helper, so the
                // helpers can read and update both.
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                // Nothing in this loop assigns state.index directly, so the loop ends only if the
                // second reflective call advances the index held in state.
                while (state.index < chars.size) {
                    val index = state.index
                    val current = chars[state.index]
                    val value = try {
                        // Because the Method is cached under a fixed key, resolveClass and
                        // getMethod run only on the first miss. Every later character and later
                        // call reuses the cached Method.
                        var method = ClassResolver.methodCache.get(-1316029800)
                        if (method == null) {
                            val target = ClassResolver.resolveClass(
                                Color.argb(0, 0, 0, 0) + 312,
                                34 - View.resolveSizeAndState(0, 0, 0),
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 27612).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 1, name)
                            // Looked up as a static method taking an int and two objects, which
                            // matches the invoke call below that passes null as the receiver.
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the helper's own exception, or the
                        // original throwable when it has no cause.
                        throw e.cause ?: e
                    }
                    // Uses the index captured before the helper calls, so an index moved by a
                    // helper cannot shift where this result is stored.
                    values[index] = value xor (longKey xor 0x9c04dede05516d4L)
                    try {
                        // This key matches the advance call in the second loop, so whichever loop
                        // resolves the Method first supplies it to the other.
                        var method = ClassResolver.methodCache.get(-1786619497)
                        if (method == null) {
                            val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val target = ClassResolver.resolveClass(
                                KeyEvent.keyCodeFromString("") + 1855,
                                35 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val result = CharArray(length)
                // The reset is required because the first pass leaves the index at or past the
                // end.
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each Long; for example,
                    // 0x10041 becomes char code 0x41.
                    result[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ClassResolver.methodCache.get(-1786619497)
                        if (method == null) {
                            val target = ClassResolver.resolveClass(
                                ((Process.getThreadPriority(0) + 20) shr 6) + 1855,
                                KeyEvent.keyCodeFromString("") + 35,
                                (Color.alpha(0) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ClassResolver.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
            }

            // Builds the name of a reflectively called helper method.
            private fun methodName(base: Byte, start: Short, seed: Int, out: Array<Any?>) {
                // Emits length bytes, adding the next source byte after each one. With base 0 the
                // length is 1, so the single byte is written and returned before source is ever
                // indexed. The bytes are read as ISO-8859-1, one char per byte.
                val source = methodNameBytes
                // length = base * 4 + 1, so base 0 gives 1 and base 1 gives 5.
                val length = base * 4 + 1
                var index = start * 4 + 4
                var value = seed * 3 + 102
                val bytes = ByteArray(length)
                var position: Int
                // When methodNameBytes is null, the first byte comes from index plus length
                // instead of seed. With start 0 and base 0 that is 4 + 1 = 5, and index moves on
                // to 5.
                if (source == null) {
                    val previous = index
                    index++
                    value = previous + length
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    val next = position + 1
                    // toByte() keeps the low 8 bits of value, so sums that grow past 127 wrap.
                    bytes[position] = value.toByte()
                    if (next == length) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    val step = source!![index]
                    index++
                    value += step
                    position = next
                }
            }
        }
    }

    companion object {
        /**
         * Source of step bytes for the outer methodName. It is indexed only when count is above
         * zero.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * The add keys are xored with a long constant and masked to 16 bits in decodePairs, while
         * the mix keys go to the helper as char codes. The first pair of keys drives the low-half
         * step and the second pair drives the high-half step.
         */
        private val secondAddKey = '\u052d'
        private val secondMixKey = '\ua349'
        private val firstAddKey = '\u1cb0'
        private val firstMixKey = '\u6b0d'
        /**
         * Xored with a constant to seed CharPermuter.permute, and also passed unchanged to the
         * per-char helper.
         */
        private val charSeed = -3061502273017003473L

        // Decodes a string constant from a seeded character block through reflectively resolved helpers.
        private fun decodeKeyed(encoded: String, length: Int, out: Array<Any?>) {
            // Returns before any permutation or reflective lookup when there is nothing to decode.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            // The permuted array is decoded in place, and the output later drops its first four
            // chars.
            val decoded = CharPermuter.permute(charSeed xor 0x5cfb41d05d94ffa8L, chars, length)
            // The first four chars act as a repeating key: each later char at position p is xored
            // with decoded[p % 4], so position 9 uses decoded[1].
            state.position = 4
            // The loop body never assigns state.position, so the loop ends only when the second
            // helper, which alone receives state, advances it.
            while (state.position < decoded.size) {
                // offset counts from the first output char, so position 4 gives 0 and position 9
                // gives 5.
                state.offset = state.position - 4
                val position = state.position
                val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = charSeed
                // Writes to the position captured above, so the helper's later changes to state
                // cannot redirect the store.
                decoded[position] = try {
                    var method = ClassResolver.methodCache.get(-1580678376)
                    if (method == null) {
                        val target = ClassResolver.resolveClass(
                            Color.green(0) + 796,
                            35 - (Process.myPid() shr 22),
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 13331).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = target.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method = ClassResolver.methodCache.get(-158238883)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val target = ClassResolver.resolveClass(
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1783,
                            View.resolveSizeAndState(0, 0, 0) + 36,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 1, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Copies everything after the four key chars. Fewer than four chars would give a
            // negative count, and the String constructor would throw.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Decodes a string constant in two-character blocks over 16 rounds through reflectively resolved helpers.
        private fun decodePairs(encoded: String, length: Int, out: Array<Any?>) {
            // Returns before any reflective lookup when there is nothing to decode.
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val state = Position2()
            // The input must have an even number of chars because each step reads chars[index +
            // 1]. An odd length throws ArrayIndexOutOfBoundsException on the last pair.
            val decoded = CharArray(chars.size)
            state.index = 0
            // One two-char buffer is reused for every pair. Its halves are overwritten round by
            // round and copied into decoded only after all 16 rounds.
            val pair = CharArray(2)
            while (state.index < chars.size) {
                pair[0] = chars[state.index]
                pair[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, giving 17721 after the
                // first round and -22782 after the second in ordinary Int arithmetic.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = pair[1]
                    val high = pair[0]
                    // The low half's round value mixes the high half with sum, and with its own
                    // left shift by 4 plus a 16-bit key taken from firstAddKey. The high half
                    // shifted right by 5 and firstMixKey go to the helper as separate arguments.
                    val mixed = (high.code + sum) xor
                        ((high.code shl 4) + ((firstAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shifted = high.code ushr 5
                    val mixKey = firstMixKey
                    val newLow = try {
                        var method = ClassResolver.methodCache.get(-1116243548)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (ClassResolver.resolveClass(
                                102 - ExpandableListView.getPackedPositionChild(0L),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, low.code, mixed, shifted, mixKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The new low half is stored before the second step, which derives its round
                    // value from newLow. The two halves therefore update alternately within each
                    // round.
                    pair[1] = newLow
                    val highAgain = pair[0]
                    val mixed2 = (newLow.code + sum) xor
                        ((newLow.code shl 4) + ((secondAddKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val shifted2 = newLow.code ushr 5
                    val mixKey2 = secondMixKey
                    val newHigh = try {
                        // Both steps share cache key -1116243548, so whichever step misses first
                        // resolves the Method for every later round and pair.
                        var method = ClassResolver.methodCache.get(-1116243548)
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            method = (ClassResolver.resolveClass(
                                104 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, highAgain.code, mixed2, shifted2, mixKey2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newHigh
                    sum -= 40503
                }
                decoded[state.index] = pair[0]
                decoded[state.index + 1] = pair[1]
                // The index advance happens only through this helper, so the outer loop depends on
                // it moving state.index by a pair.
                try {
                    var method = ClassResolver.methodCache.get(-937935772)
                    if (method == null) {
                        val target = ClassResolver.resolveClass(
                            1143 - (ViewConfiguration.getTapTimeout() shr 16),
                            35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 2, 0, name)
                        method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned. A length larger than the input or below
            // zero makes the String constructor throw.
            out[0] = String(decoded, 0, length)
        }

        // Builds the name of a reflectively called helper method.
        private fun methodName(base: Int, offset: Byte, count: Byte, out: Array<Any?>) {
            // value starts at 116 minus offset, and each later byte subtracts the next source byte
            // instead of adding it.
            var value = 116 - offset
            var index = 3 - base * 4
            // last = count * 2, so count 0 yields a one-byte name that is written and returned
            // before source is indexed.
            val last = count * 2
            val source = methodNameBytes
            val bytes = ByteArray(last + 1)
            var position: Int
            if (source == null) {
                position = 0
                // With a null source, the first byte is derived from index minus last rather than
                // from offset.
                value = index + -last
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // index is incremented before the read, so the first byte read from source is at 4
                // - base * 4.
                index++
                val step = source!![index]
                position = next
                value += -step
            }
        }
    }
}
