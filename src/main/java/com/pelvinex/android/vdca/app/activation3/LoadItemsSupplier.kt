/*
 * Supplies the card activation feature list as a function object. invoke hands off to loadItems,
 * which asks CardActivationFeatureBridge.getFeatureList for a list keyed by a string from
 * decodeString. decodeString builds strings from a character table through static methods found by
 * reflection; each method is looked up once by an integer key in ReflectionCache and reused
 * afterwards. Two pairs of counters, one for the call path and one for the decode path, advance
 * modulo 128, and their parity picks branches. The init block must run initCipher and
 * initCharTable before any decode, because decodeString and decodeName read the arrays those two
 * set.
 */
package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

internal object LoadItemsSupplier : () -> List<StringTransformer> {
        /**
         * Byte source for decodeName, set by initCipher; decodeString reads its size with !!, so
         * it must be set before the byte-flag branch runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Characters that decodeString slices by offset and length; initCharTable assigns it.
         */
        private var charTable: CharArray? = null
        /**
         * Decode-path counters; every update is taken modulo 128, so they stay in 0..127 and keep
         * the parity that later branch tests read.
         */
        private var decodeTick = 0
        private var decodeTock = 0
        /**
         * Call-path counters, advanced only by init, invoke and loadItems, likewise modulo 128.
         */
        private var callTick = 0
        private var callTock = 0

        init {
            // initCipher runs first so nameBytes is set before any counter or table work.
            initCipher()
            decodeTick = 0
            decodeTock = 1
            callTick = 0
            callTock = 1
            initCharTable()
            // With callTock just set to 1, step is 126, which is even, so nothing is thrown and
            // callTick becomes 126.
            val step = callTock + 125
            callTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * callTock stays odd: init sets it to 1, loadItems turns an odd callTock into an even
         * callTick and sets callTock to that plus 87, and invoke sets it to callTick plus 41. So
         * step here is odd plus 107, which is even. For example, the first call gives 1 + 107 =
         * 108 and callTick 108, so the first branch is skipped.
         */
        override fun invoke(): List<StringTransformer> {
            val step = callTock + 107
            callTick = step % 128
            if (step % 2 != 0) {
                loadItems()
                throw NullPointerException()
            }
            val list = loadItems()
            // On the first call loadItems leaves callTick at 104, so next is 145 and callTock
            // becomes 17, odd again.
            val next = callTick + 41
            callTock = next % 128
            return list
        }

        fun loadItems(): List<StringTransformer> {
            val step = callTock + 103
            callTick = step % 128
            // decodeString gets an empty params array here, so it returns at once without touching
            // the counters, the table or any reflected method; its result is interned before it
            // reaches the bridge.
            val list = CardActivationFeatureBridge.getFeatureList(decodeString("\u0001\u0001\u0001", intArrayOf(), false).intern())
            // With callTock 1 on the first call, callTick is 104 and next is 191, which is odd, so
            // the list is returned and callTock becomes 63 until invoke overwrites it.
            val next = callTick + 87
            callTock = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return list
        }

        // Builds a string from the char table: params are offset, length, subtracted value flag and rotation.
        // Chars are transformed through methods resolved by reflection; failures rethrow their cause.
        private fun decodeString(str: String?, params: IntArray, reversed: Boolean): String {
            // With no offset or length to read, the method returns before any counter changes.
            if (params.isEmpty()) return ""
            val step = decodeTick + 45
            decodeTock = step % 128
            // On the first decode decodeTick is 0, so step is 45, which is odd; decoding goes on
            // with decodeTock at 45.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // ISO-8859-1 maps each char below 256 to one byte, so bytes lines up index for index
            // with the chars of str.
            val bytes = str?.toByteArray(charset("ISO-8859-1"))
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val delta = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table character first goes through a one-argument static method; the
            // transformed copy is used only for this call, and charTable itself keeps its old
            // contents.
            if (table != null) {
                val tableStep = decodeTock + 45
                decodeTick = tableStep % 128
                val converted = CharArray(table.size)
                for (pos in table.indices) {
                    val c = table[pos]
                    converted[pos] = try {
                        // The Method is looked up once and cached under this integer key, so later
                        // characters and later calls skip the reflection.
                        var method = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val first = TextUtils.getOffsetAfter("", 0) + 1820
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.resolveClass(first,
                                    35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            // decodeName gets a count of 0 here, so it returns a one-character
                            // name built from its base argument without reading nameBytes.
                            method = type.getMethod(decodeName(zero.toInt(), minusOne.toShort(), (-minusOne).toByte().toInt()),
                                    Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps an exception from the callee in
                        // InvocationTargetException; rethrowing the cause surfaces the callee's
                        // own exception, and a Throwable with no cause is rethrown as is.
                        throw t.cause ?: t
                    }
                }
                table = converted
            }
            var chars = CharArray(length)
            // Takes length characters starting at offset; if offset plus length runs past the
            // table end, arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val bytesStep = decodeTick + 101
                decodeTock = bytesStep % 128
                val out = CharArray(length)
                state.index = 0
                // previous carries the last output character into the next position, so each
                // result depends on the one before it; the first position gets the zero character.
                var previous = '\u0000'
                while (state.index < length) {
                    // A byte of 1 in str selects the method cached under 189005489, and any other
                    // byte selects the one under 1076509170; both take the current character and
                    // the previous output.
                    if (bytes[state.index].toInt() == 1) {
                        val flagStep = decodeTock + 85
                        decodeTick = flagStep % 128
                        if (flagStep % 2 != 0) {
                            val pos = state.index
                            val current = chars[state.index]
                            val value = try {
                                var method = ReflectionCache.cache.get(189005489)
                                if (method == null) {
                                    val type = ReflectionCache.resolveClass(KeyEvent.keyCodeFromString("") + 1386,
                                            Color.red(0) + 42,
                                            ((Process.myPid() shr 22) + 28911).toChar()) as Class<*>
                                    val zero: Byte = 0
                                    // Its size becomes the base argument, so this method name
                                    // depends on how long nameBytes is.
                                    val size = nameBytes!!.size.toByte()
                                    method = type.getMethod(decodeName(zero.toInt(), (zero - 1).toByte().toShort(), size.toInt()),
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ReflectionCache.cache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            out[pos] = value
                            throw NullPointerException()
                        }
                        val pos = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(1386 - View.MeasureSpec.getSize(0),
                                        KeyEvent.keyCodeFromString("") + 42,
                                        (28910 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                                val zero: Byte = 0
                                val size = nameBytes!!.size.toByte()
                                method = type.getMethod(decodeName(zero.toInt(), (zero - 1).toByte().toShort(), size.toInt()),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        out[pos] = value
                    } else {
                        val pos = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(1385 - KeyEvent.getModifierMetaStateMask().toByte(),
                                        ExpandableListView.getPackedPositionChild(0L) + 43,
                                        (28911 - View.getDefaultSize(0, 0)).toChar()) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = type.getMethod(decodeName(zero.toInt(), minusOne.toShort(), (minusOne + 4).toByte().toInt()),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        out[pos] = value
                    }
                    previous = out[state.index]
                    // Nothing else in this loop changes state.index, so the loop moves on only if
                    // this reflected call, given state twice, advances it.
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val type = ReflectionCache.resolveClass((ViewConfiguration.getLongPressTimeout() shr 16) + 1317,
                                    34 - TextUtils.getCapsMode("", 0, 0),
                                    (-16777216 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = type.getMethod(decodeName(zero.toInt(), minusOne.toShort(), (minusOne + 1).toByte().toInt()),
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = out
            }
            if (rotation > 0) {
                val rotateStep = decodeTick + 99
                decodeTock = rotateStep % 128
                if (rotateStep % 2 == 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 1, length)
                    System.arraycopy(copy, 0, chars, length shl rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 1, length ushr rotation)
                } else {
                    // Rotates left by rotation places. With length 5 and rotation 2, rest is 3,
                    // copy[0..1] moves to positions 3..4 and copy[2..4] to positions 0..2, so
                    // abcde becomes cdeab. Rotation must not exceed length.
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val rest = length - rotation
                    System.arraycopy(copy, 0, chars, rest, rotation)
                    System.arraycopy(copy, rotation, chars, 0, rest)
                }
                val afterStep = decodeTick + 1
                decodeTock = afterStep % 128
            }
            if (reversed) {
                val reverseStep = decodeTock + 85
                decodeTick = reverseStep % 128
                val out: CharArray
                var start: Int
                if (reverseStep % 2 != 0) {
                    out = CharArray(length)
                    start = 1
                } else {
                    out = CharArray(length)
                    start = 0
                }
                while (true) {
                    // state.index is reset from start on each pass, so start is the real loop
                    // counter.
                    state.index = start
                    if (state.index >= length) {
                        break
                    }
                    val loopStep = decodeTick + 23
                    decodeTock = loopStep % 128
                    if (loopStep % 2 == 0) {
                        out[state.index] = chars[length / state.index]
                        start = state.index
                        continue
                    }
                    // Mirrors the index: for length 3, positions 0, 1, 2 read from 2, 1, 0, so abc
                    // becomes cba.
                    out[state.index] = chars[length - state.index - 1]
                    start = state.index + 1
                }
                chars = out
            }
            // delta is params[2]; when it is positive, it is subtracted from each char's code, so
            // with delta 3 the char 'd' becomes 'a'.
            if (delta > 0) {
                val deltaStep = decodeTock + 73
                decodeTick = deltaStep % 128
                var start = if (deltaStep % 2 != 0) 1 else 0
                while (true) {
                    state.index = start
                    if (state.index >= length) {
                        break
                    }
                    chars[state.index] = chars[state.index] - params[2]
                    start = state.index + 1
                }
            }
            return String(chars)
        }

        private fun initCharTable() {
            // decodeString copies from whatever array is stored here at call time, so this must
            // run before the first decode with a nonempty params array.
            charTable = charArrayOf()
        }

        // Builds a reflected method name from the running sum of name bytes.
        private fun decodeName(count: Int, start: Short, base: Int): String {
            // The output holds count * 2 + 1 bytes; each step after the first moves index one
            // place further into nameBytes and adds that byte to value.
            val last = count * 2
            var value = 73 - base
            var index = start + 4
            val source = nameBytes
            val out = ByteArray(last + 1)
            var pos: Int
            // A null source seeds value from index and last instead of from base.
            if (source == null) {
                pos = 0
                value = index + last
            } else {
                pos = 0
            }
            while (true) {
                out[pos] = value.toByte()
                // Returning once pos reaches last means a count of 0 writes one byte and never
                // reads nameBytes.
                if (pos == last) {
                    // The two-argument java.lang.String constructor uses its int as the high byte
                    // of each char, so with 0 each byte becomes the char with that low 8-bit
                    // value.
                    return java.lang.String(out, 0).toString()
                }
                index++
                val next = source!![index]
                pos++
                value = next + value
            }
        }

        private fun initCipher() {
            // Sets the byte source that decodeName reads and the seed value; init calls this first
            // so later steps find nameBytes set.
            nameBytes = byteArrayOf()
            nameSeed = 243
        }
}
