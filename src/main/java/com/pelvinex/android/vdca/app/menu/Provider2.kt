/*
 * Supplies a card list of one analytics event whose name, category, label and property map are
 * built at runtime by decoder routines rather than held as literals. getItems picks the recipe by
 * which singleton it runs on, Variant.Cached or Variant.Plain, and then calls buildProperties for
 * the map. Each decoder reads a table set in an init block and walks a small state object. It also
 * calls helper methods found by reflection, caching each Method in ReflectionCache.methods under a
 * fixed integer key so the lookup is repeated only until it first succeeds. Decoders hand back
 * their text through a one-element Array<Any?>, whose slot 0 the caller casts to String and
 * interns.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Sealed, so its instances are the Variant objects; getItems and buildProperties are implemented
 * once here and branch on which object they run on.
 */
sealed class Provider2 : CardListProvider {
    /**
     * Holds tables and counters for the decoders below; the Variant objects declare fields with
     * the same names, and inside those objects the unqualified names resolve to the object's own
     * fields, not to these.
     */
    companion object {
        /**
         * Byte table that decodeBytes steps through after its first byte when building reflected
         * method names.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherShift: Int = 0
        /**
         * Counters: each update assigns another counter plus a constant modulo 128, so from the
         * starting values in init they stay within 0..127.
         */
        private var guardHigh: Int = 0
        private var guardLow: Int = 0
        private var slotHigh: Int = 0
        private var slotLow: Int = 0
        /**
         * XORed with a fixed constant in decodeLongChars; that combined mask is applied to every
         * value the first helper returns.
         */
        private var seedLong: Long = 0L
        /**
         * Character grid for decodePairChars, which maps a copy of it through a reflected helper
         * and indexes it as row * width + column.
         */
        private var charTable: CharArray? = null
        /**
         * Not used as is: decodePairChars passes its code through the same helper as the grid and
         * uses the returned char's code as the grid width.
         */
        private var charKey: Char = '\u0000'

        /**
         * Runs when Provider2 is initialized, so the tables and counters are set before getItems
         * reaches any decoder.
         */
        init {
            initCipherBytes()
            guardHigh = 0
            guardLow = 1
            slotHigh = 0
            slotLow = 1
            seedLong = 4357693169918556985L
            charTable = charArrayOf()
            charKey = '\uf4eb'
        }

        /**
         * Sets the table decodeBytes reads; it runs first in init because every reflected lookup
         * in the companion builds its method name through decodeBytes.
         */
        private fun initCipherBytes() {
            cipherBytes = byteArrayOf()
            cipherShift = 56
        }

        // Builds a reflected method name from the cipher bytes.
        private fun decodeBytes(start: Short, shift: Int, count: Int, out: Array<Any?>) {
            // Arguments are (start, shift, count), an order unlike the Variant objects'
            // decodeName; start sets the first table position as 4 - start * 2 and shift lowers
            // the first byte from 111.
            val data = cipherBytes
            var value = 111 - shift
            // The result holds count * 4 + 1 bytes; each call site passes count 0, so the loop
            // writes the first value and returns at once, giving one byte equal to 111 - shift
            // when a table is present.
            val last = count * 4
            var position = 4 - start * 2
            val bytes = ByteArray(last + 1)
            var index: Int
            // Without a table the first byte becomes position - (111 - shift), which for start 0
            // is shift - 107, and position moves one step on.
            if (data == null) {
                index = 0
                value = position++ + -value
            } else {
                index = 0
            }
            // Each later byte is the previous value minus the next table byte; toByte keeps the
            // low 8 bits and ISO-8859-1 maps each byte to the char with the same unsigned code.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                val step = data!![position]
                position++
                value += -step
            }
        }

        // Decodes a string whose characters are scrambled through reflectively resolved helpers.
        private fun decodeLongChars(text: String, key: Int, out: Array<Any?>) {
            val padding = 2 % 2
            val chars = text.toCharArray()
            val toggle = guardLow + 29
            guardHigh = toggle % 128
            if (toggle % 2 != 0) {
                val quotient = 2 / 5
            }
            // CipherState carries the key and the running index; the reflected helpers receive it
            // as plain Any arguments.
            val state = CipherState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The loop ends only when a helper call moves state.index past the last char; no
            // statement in this method increments it.
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                val scrambled = try {
                    // The Method is resolved once from a class loaded through ReflectionCache and
                    // a one-character name from decodeBytes, then stored under this key for every
                    // later char and call.
                    var method = ReflectionCache.methods.get(-1316029800)
                    if (method == null) {
                        // Color.red(0) and View.MeasureSpec.getSize(0) are 0, and the tap timeout
                        // shifted right by 16 is 0 for any timeout under 65536 ms, so the
                        // arguments come out as 312, 34 and the char 27612.
                        val cls = ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 312,
                            34 - View.MeasureSpec.getSize(0),
                            (Color.red(0) + 27612).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toInt() or 6, zero.toInt(), names)
                        method = cls.getMethod(
                            names[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps whatever the helper throws in InvocationTargetException,
                    // so rethrowing the cause surfaces the helper's own exception; lookup errors
                    // that carry no cause pass through unchanged.
                    throw e.cause ?: e
                }
                // Masks the helper's value with seedLong xor the constant; changing either number
                // changes every output char.
                values[index] = scrambled xor (seedLong xor 0x9c04dede05516d4L)
                try {
                    // This helper takes only the state and is the step that advances state.index.
                    // The same key is filled again in the second loop with differently written
                    // class arguments, and whichever branch runs first fills the cache, so both
                    // must resolve the same method.
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val classId = 1855 - KeyEvent.normalizeMetaState(0)
                        val nameLength = 35 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ReflectionCache.loadClass(
                            classId, nameLength,
                            (27146 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toInt() or 9, zero.toInt(), names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass over the same indexes: each masked Long keeps its low 16 bits as a char,
            // and the cached helper steps the index exactly as in the first pass.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val step = guardHigh + 99
                guardLow = step % 128
                val parity = step % 2
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0) + 1855,
                            35 - View.resolveSize(0, 0),
                            (Color.blue(0) + 27146).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), zero.toInt() or 9, zero.toInt(), names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded string has exactly as many chars as text.
            out[0] = String(result)
        }

        // Decodes a string two characters at a time against the character table.
        private fun decodePairChars(length: Int, encoded: String, offset: Byte, out: Array<Any?>) {
            // Empty input returns an empty string before any reflected lookup, so nothing is
            // cached on that path.
            if (encoded == "") { out[0] = ""; return }
            val padding = 2 % 2
            // length, not the size of encoded, sets the output size; src must hold at least length
            // chars for the pair reads below.
            val src = encoded.toCharArray()
            // DecodeState4 carries the pair index, both chars and the rows and columns the helpers
            // fill in.
            val state = DecodeState4()
            var table = charTable
            // The companion's charTable is never changed: each call maps it char by char through
            // the reflected Int-to-Char helper into a fresh array and indexes that copy.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val ch = table[i]
                    val converted = try {
                        var method = ReflectionCache.methods.get(-1245877677)
                        if (method == null) {
                            val classId = TextUtils.lastIndexOf("", '0', 0) + 936
                            val nameLength = TextUtils.indexOf("", "") + 35
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val cls = ReflectionCache.loadClass(
                                classId, nameLength,
                                (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(zero.toShort(), zero.toInt() or 8, zero.toInt(), names)
                            method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = converted
                }
                table = mapped
            }
            val key = charKey
            // The grid width: charKey run through the same helper as the table chars, and every
            // row and column formula below uses mask.code.
            val mask = try {
                var method = ReflectionCache.methods.get(-1245877677)
                // Shares its cache key with the table loop, so this lookup runs only when that
                // loop made none, for example when charTable is null.
                if (method == null) {
                    val classId = 935 - (android.os.Process.myPid() shr 22)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val cls = ReflectionCache.loadClass(
                        classId,
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                        KeyEvent.keyCodeFromString("").toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(zero.toShort(), zero.toInt() or 8, zero.toInt(), names)
                    method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(-1245877677, method)
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // pairOut has exactly length chars; each position is written by either the odd-length
            // step or the pair loop before the final XOR.
            val pairOut = CharArray(length)
            val end: Int
            // An odd length leaves one trailing char outside the pairs, and it is only shifted by
            // offset: for length 9, end is 8, pairOut[8] is src[8] - offset and pairs cover
            // indexes 0..7.
            if (length % 2 != 0) {
                val toggle = guardLow + 31
                guardHigh = toggle % 128
                val parity = toggle % 2
                end = length - 1
                // offset is a Byte and may be negative; toChar keeps the low 16 bits, so a
                // difference below 0 or above 65535 wraps around.
                pairOut[end] = (src[end].code - offset).toChar()
            } else {
                end = length
            }
            // Pairs are decoded only when at least two chars remain; a length of 1 goes straight
            // to the XOR.
            if (end > 1) {
                state.index = 0
                while (state.index < end) {
                    state.firstChar = src[state.index]
                    state.secondChar = src[state.index + 1]
                    // A doubled char is not looked up in the grid: both copies are only shifted by
                    // offset.
                    if (state.firstChar == state.secondChar) {
                        pairOut[state.index] = (state.firstChar.code - offset).toChar()
                        pairOut[state.index + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // This helper receives the state and the width four times and returns a
                        // column; the branches below read firstRow, secondRow, firstColumn and
                        // secondColumn, which only the helper calls can have set for this pair.
                        val column = try {
                            var method = ReflectionCache.methods.get(811414467)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    449 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    42 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (21036 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val two = (zero + 2).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(zero.toShort(), two.toInt(), (two - 2).toByte().toInt(), names)
                                method = cls.getMethod(
                                    names[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null, state, state, mask.code, state, state, mask.code, state, state, mask.code,
                                state, state, mask.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column equals the second char's column, a separate
                        // helper returns the first grid index and the second is computed directly.
                        if (column == state.secondColumn) {
                            val first = try {
                                var method = ReflectionCache.methods.get(-2055731456)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 1535,
                                        35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val names = arrayOfNulls<Any>(1)
                                    decodeBytes(zero.toShort(), zero.toInt(), zero.toInt(), names)
                                    method = cls.getMethod(
                                        names[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null, state, state, mask.code, mask.code, state, state, mask.code, mask.code,
                                    state, mask.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Example: width 5, secondRow 3 and secondColumn 2 give grid index 3 *
                            // 5 + 2 = 17.
                            val second = state.secondRow * mask.code + state.secondColumn
                            pairOut[state.index] = table!![first]
                            pairOut[state.index + 1] = table[second]
                            val toggle = guardLow + 75
                            guardHigh = toggle % 128
                            val parity = toggle % 2
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + mask.code - 1) % mask.code
                            state.secondColumn = (state.secondColumn + mask.code - 1) % mask.code
                            val first = state.firstRow * mask.code + state.firstColumn
                            val second = state.secondRow * mask.code + state.secondColumn
                            pairOut[state.index] = table!![first]
                            pairOut[state.index + 1] = table[second]
                        } else {
                            val first = state.firstRow * mask.code + state.secondColumn
                            val second = state.secondRow * mask.code + state.firstColumn
                            pairOut[state.index] = table!![first]
                            pairOut[state.index + 1] = table[second]
                        }
                    }
                    // Pairs advance the index by two here, whereas decodeLongChars leaves that
                    // step to a reflected helper.
                    state.index += 2
                }
            }
            // Every output char, the trailing odd one included, is XORed with the same 16-bit
            // constant as the last step.
            for (k in 0 until length) {
                pairOut[k] = (pairOut[k].code xor 0x359a).toChar()
            }
            out[0] = String(pairOut)
        }
    }

    /**
     * Builds the one-event list; the when needs no else because the sealed hierarchy leaves Cached
     * and Plain as the only possible receivers.
     */
    override fun getItems(): List<AnalyticEvent> {
        val padding = 2 % 2
        // These are the companion's counters; on the first call slotHigh is 0, so toggle is 59 and
        // slotLow becomes 59.
        val toggle = slotHigh + 59
        slotLow = toggle % 128
        if (toggle % 2 == 0) {
            val cached = this is Variant.Cached
            throw NullPointerException()
        }
        return when (this) {
            is Variant.Cached -> {
                // currentThreadTimeMillis is never negative, so the comparison against -1 yields 1
                // and nameKey is 25561.
                val threadTime = SystemClock.currentThreadTimeMillis()
                val nameKey = 25562 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                val nameBuf = arrayOfNulls<Any>(1)
                // The key selects how decodeLongChars unscrambles; interning makes equal results
                // share one String instance.
                decodeLongChars("", nameKey, nameBuf)
                val name = (nameBuf[0] as String).intern()
                val threadTime2 = SystemClock.currentThreadTimeMillis()
                // The same comparison gives categoryLength 12, an even length, so decodePairChars
                // decodes it entirely in pairs.
                val categoryLength = (if (threadTime2 < -1L) -1 else if (threadTime2 == -1L) 0 else 1) + 11
                val categoryOffset = (88 - TextUtils.indexOf("", '0', 0)).toByte()
                val categoryBuf = arrayOfNulls<Any>(1)
                decodePairChars(categoryLength, "", categoryOffset, categoryBuf)
                val category = (categoryBuf[0] as String).intern()
                val elapsed = SystemClock.elapsedRealtime()
                // When elapsedRealtime is positive the comparison yields 1 and labelLength is 36,
                // again decoded fully in pairs.
                val labelLength = 37 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                // For a jump tap timeout under 65536 ms the shift is 0 and the offset is 57.
                val labelOffset = (57 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
                val labelBuf = arrayOfNulls<Any>(1)
                decodePairChars(labelLength, "", labelOffset, labelBuf)
                val label = (labelBuf[0] as String).intern()
                // Properties are built after the three strings, so the companion counter writes in
                // buildProperties follow the ones above.
                val properties = buildProperties()
                // listOf returns a read-only single-element list.
                listOf(AnalyticEvent(name, category, label, properties))
            }
            is Variant.Plain -> {
                // Plain decodes its label with decodeLongChars instead of decodePairChars; the
                // name and category use the same decoders as the Cached branch.
                val nameKey = 25561 - TextUtils.indexOf("", "", 0)
                val nameBuf = arrayOfNulls<Any>(1)
                decodeLongChars("", nameKey, nameBuf)
                val name = (nameBuf[0] as String).intern()
                val categoryLength = 12 - TextUtils.getOffsetAfter("", 0)
                // For a long-press timeout under 65536 ms the shift is 0 and the category offset
                // is 89.
                val categoryOffset = ((ViewConfiguration.getLongPressTimeout() shr 16) + 89).toByte()
                val categoryBuf = arrayOfNulls<Any>(1)
                decodePairChars(categoryLength, "", categoryOffset, categoryBuf)
                val category = (categoryBuf[0] as String).intern()
                // getDefaultSize returns the given size 0 for an unspecified spec, so labelKey is
                // 37649.
                val labelKey = 37649 - View.getDefaultSize(0, 0)
                val labelBuf = arrayOfNulls<Any>(1)
                decodeLongChars("", labelKey, labelBuf)
                val label = (labelBuf[0] as String).intern()
                val properties = buildProperties()
                val items = listOf(AnalyticEvent(name, category, label, properties))
                // Only this branch writes the companion's slotHigh, so the next getItems call
                // starts its toggle from this value.
                val next = slotLow + 27
                slotHigh = next % 128
                val parity = next % 2
                items
            }
        }
    }

    /**
     * Each key and value is decoded by decodePairChars from a length and offset, or by
     * decodeLongChars from a key; the lengths, offsets and keys come from platform calls that
     * return fixed values in the usual case.
     */
    private fun buildProperties(): Map<String, Any> {
        val padding = 2 % 2
        val toggle = slotHigh + 117
        slotLow = toggle % 128
        val parity = toggle % 2
        val firstKeyLength = 9 - View.resolveSizeAndState(0, 0, 0)
        val firstKeyOffset = (TextUtils.indexOf("", '0') + 30).toByte()
        val buf = arrayOfNulls<Any>(1)
        decodePairChars(firstKeyLength, "", firstKeyOffset, buf)
        val firstKey = (buf[0] as String).intern()
        // For an edge slop under 65536 the shift is 0 and the value length is 12.
        val firstValueLength = (ViewConfiguration.getEdgeSlop() shr 16) + 12
        // A packed position of 0 is a group position, for which getPackedPositionChild returns -1,
        // so the offset is 54 + 1 = 55.
        val firstValueOffset = (54 - ExpandableListView.getPackedPositionChild(0L)).toByte()
        val buf1 = arrayOfNulls<Any>(1)
        decodePairChars(firstValueLength, "", firstValueOffset, buf1)
        val firstPair: Pair<String, Any> = firstKey to (buf1[0] as String).intern()
        // Packed position 0 has the group type 0, so the key is 7193.
        val secondKeyCode = 7193 - ExpandableListView.getPackedPositionType(0L)
        val buf2 = arrayOfNulls<Any>(1)
        decodeLongChars("", secondKeyCode, buf2)
        val secondKey = (buf2[0] as String).intern()
        val secondValueCode = 32868 - TextUtils.lastIndexOf("", '0')
        val buf3 = arrayOfNulls<Any>(1)
        decodeLongChars("", secondValueCode, buf3)
        val secondPair: Pair<String, Any> = secondKey to (buf3[0] as String).intern()
        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // When the global-action key timeout is positive the comparison yields 1 and the key is
        // 64499.
        val thirdKeyCode = 64500 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)
        val buf4 = arrayOfNulls<Any>(1)
        decodeLongChars("", thirdKeyCode, buf4)
        val thirdKey = (buf4[0] as String).intern()
        // With a scroll bar size under 256 the shift is 0 and the length is 9, odd, so the last
        // char is only shifted by offset.
        val thirdValueLength = (ViewConfiguration.getScrollBarSize() shr 8) + 9
        // makeMeasureSpec(0, 0) is 0, giving offset 3.
        val thirdValueOffset = (View.MeasureSpec.makeMeasureSpec(0, 0) + 3).toByte()
        val buf5 = arrayOfNulls<Any>(1)
        decodePairChars(thirdValueLength, "", thirdValueOffset, buf5)
        val thirdPair: Pair<String, Any> = thirdKey to (buf5[0] as String).intern()
        val fourthKeyLength = 8 - TextUtils.lastIndexOf("", '0', 0)
        val fourthKeyOffset = (TextUtils.getCapsMode("", 0, 0) + 125).toByte()
        val buf6 = arrayOfNulls<Any>(1)
        decodePairChars(fourthKeyLength, "", fourthKeyOffset, buf6)
        val fourthKey = (buf6[0] as String).intern()
        val minVolume = AudioTrack.getMinVolume()
        // AudioTrack.getMinVolume returns 0.0f, so the comparison yields 0 and the length is 9.
        val fourthValueLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 9
        // For a touch slop under 256 the shift is 0 and the offset is 3.
        val fourthValueOffset = ((ViewConfiguration.getTouchSlop() shr 8) + 3).toByte()
        val buf7 = arrayOfNulls<Any>(1)
        decodePairChars(fourthValueLength, "", fourthValueOffset, buf7)
        val fourthPair: Pair<String, Any> = fourthKey to (buf7[0] as String).intern()
        // mutableMapOf keeps insertion order; if two decoded keys were equal, the later value
        // would replace the earlier one and the map would hold fewer than four entries.
        val props = mutableMapOf(firstPair, secondPair, thirdPair, fourthPair)
        val next = slotHigh + 9
        slotLow = next % 128
        val nextParity = next % 2
        return props
    }

    /**
     * Sealed middle layer; each of its two objects keeps private tables and counters that shadow
     * the companion's names.
     */
    sealed class Variant : Provider2() {
        /**
         * Singleton whose toString text comes from decodeBlocks and whose equals and hashCode
         * follow its single instance.
         */
        object Plain : Variant() {
            /**
             * Table that decodeName steps through after its first byte when building reflected
             * method names.
             */
            private var nameBytes: ByteArray? = null
            private var nameSeed: Int = 0
            /**
             * Key words for decodeBlocks; each call maps them through a reflected Int-to-Int
             * helper into new arrays and never writes back.
             */
            private var keyTable: IntArray? = null
            private var guardHigh: Int = 0
            private var guardLow: Int = 0
            private var slotHigh: Int = 0
            private var slotLow: Int = 0

            /**
             * Tables are set before the toggle; with slotLow just set to 1, toggle is 4 and
             * slotHigh becomes 4.
             */
            init {
                initNameBytes()
                guardHigh = 0
                guardLow = 1
                slotHigh = 0
                slotLow = 1
                initKeys()
                val toggle = slotLow + 3
                slotHigh = toggle % 128
                if (toggle % 2 != 0) {
                    throw NullPointerException()
                }
            }

            // Decrypts 64-bit blocks with the reflectively resolved round function.
            private fun decodeBlocks(input: IntArray, length: Int, out: Array<Any?>) {
                // Empty input returns an empty string before any lookup; otherwise input.size must
                // be even, because each block reads input[index] and input[index + 1].
                if (input.isEmpty()) { out[0] = ""; return }
                val padding = 2 % 2
                val state = BlockCipher()
                val block = CharArray(4)
                // Each 32-bit word yields two 16-bit chars, so result holds twice the word count
                // before trimming to length.
                val result = CharArray(input.size * 2)
                // This first mapping only sets keyCount from its size; the keys used in the rounds
                // come from the second mapping of keyTable below.
                var table = keyTable
                if (table != null) {
                    val size = table.size
                    val mapped = IntArray(size)
                    var index = 0
                    while (index < size) {
                        val toggle = guardLow + 5
                        guardHigh = toggle % 128
                        if (toggle % 2 != 0) {
                            val raw = table[index]
                            val converted = try {
                                var method = ReflectionCache.methods.get(1145060368)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(
                                        View.MeasureSpec.getSize(0) + 865,
                                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                        (43571 - TextUtils.getTrimmedLength("")).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(zero.toInt(), zero, zero, names)
                                    method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methods.put(1145060368, method)
                                }
                                (method as Method).invoke(null, raw) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            mapped[index] = converted
                            index %= 1
                            continue
                        }
                        // Each raw key word goes through the helper cached under 1145060368, whose
                        // one-byte name comes from decodeName.
                        val raw = table[index]
                        val converted = try {
                            var method = ReflectionCache.methods.get(1145060368)
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                val cls = ReflectionCache.loadClass(
                                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 864,
                                    (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 36,
                                    (43571 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val names = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), zero, zero, names)
                                method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1145060368, method)
                            }
                            (method as Method).invoke(null, raw) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = converted
                        index++
                    }
                    table = mapped
                }
                // keyCount is the mapped table's size; the rounds read keys[0] through keys[17],
                // so at least 18 entries are needed.
                val keyCount = table!!.size
                val keys = IntArray(keyCount)
                var source = keyTable
                if (source != null) {
                    val size = source.size
                    val mapped = IntArray(size)
                    var index = 0
                    while (index < size) {
                        val raw = source[index]
                        val converted = try {
                            var method = ReflectionCache.methods.get(1145060368)
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val cls = ReflectionCache.loadClass(
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 865,
                                    KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                    (43571 - View.MeasureSpec.getSize(0)).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val names = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), zero, zero, names)
                                method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(1145060368, method)
                            }
                            (method as Method).invoke(null, raw) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = converted
                        index++
                        val toggle = guardLow + 107
                        guardHigh = toggle % 128
                        val parity = toggle % 2
                    }
                    source = mapped
                }
                // Copies the second mapping into keys, the array the per-block calls work on.
                System.arraycopy(source, 0, keys, 0, keyCount)
                state.index = 0
                while (state.index < input.size) {
                    // Splits a word into high and low 16 bits; toChar keeps only the low 16, so a
                    // negative word still splits correctly: 0x12345678 gives 0x1234 and 0x5678,
                    // and the next lines rebuild 0x12345678.
                    block[0] = (input[state.index] shr 16).toChar()
                    block[1] = input[state.index].toChar()
                    block[2] = (input[state.index + 1] shr 16).toChar()
                    block[3] = input[state.index + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // BlockCipher.reverseKeys runs once before the rounds and once after each
                    // block, so whatever it does to keys is applied twice per block.
                    BlockCipher.reverseKeys(keys)
                    var round = 0
                    // Sixteen rounds: XOR the left half with that round's key, pass it through
                    // BlockCipher.mix and the reflected helper, then shift the halves so the new
                    // right is the helper's result.
                    while (round < 16) {
                        val toggle = guardLow + 15
                        guardHigh = toggle % 128
                        if (toggle % 2 != 0) {
                            state.left = state.left xor keys[round]
                            val mixed = BlockCipher.mix(state.left)
                            val next = try {
                                var method = ReflectionCache.methods.get(-416496421)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                        AndroidCharacter.getMirror('0').code - 13,
                                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(zero.toInt(), zero, (zero + 1).toByte(), names)
                                    method = cls.getMethod(
                                        names[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java
                                    )
                                    ReflectionCache.methods.put(-416496421, method)
                                }
                                (method as Method).invoke(null, state, mixed, state, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            state.left = state.right
                            state.right = next
                            round += 7
                            continue
                        }
                        state.left = state.left xor keys[round]
                        val mixed = BlockCipher.mix(state.left)
                        val next = try {
                            var method = ReflectionCache.methods.get(-416496421)
                            if (method == null) {
                                val classId = Color.argb(0, 0, 0, 0) + 1535
                                val nameLength = AndroidCharacter.getMirror('0').code - 13
                                val minVolume = AudioTrack.getMinVolume()
                                val cls = ReflectionCache.loadClass(
                                    classId, nameLength,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val names = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), zero, (zero + 1).toByte(), names)
                                method = cls.getMethod(
                                    names[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java
                                )
                                ReflectionCache.methods.put(-416496421, method)
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.left = state.right
                        state.right = next
                        round++
                    }
                    // After the rounds the halves swap once more, and keys[16] and keys[17] are
                    // XORed into right and left.
                    val swapped = state.left
                    state.left = state.right
                    state.right = swapped
                    state.right = state.right xor keys[16]
                    state.left = state.left xor keys[17]
                    val leftValue = state.left
                    val rightValue = state.right
                    // ushr splits each half back into two 16-bit chars without sign extension.
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    BlockCipher.reverseKeys(keys)
                    // Block at index 2k fills result[4k] through result[4k + 3], so blocks land
                    // contiguously when the helper below advances index by 2.
                    result[state.index * 2] = block[0]
                    result[state.index * 2 + 1] = block[1]
                    result[state.index * 2 + 2] = block[2]
                    result[state.index * 2 + 3] = block[3]
                    // Only this helper can move state.index in the block loop, which ends once the
                    // index reaches input.size.
                    try {
                        var method = ReflectionCache.methods.get(-1097717680)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1924 - MotionEvent.axisFromString(""),
                                TextUtils.lastIndexOf("", '0', 0) + 37,
                                (13116 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val names = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), zero, (zero + 2).toByte(), names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1097717680, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Trims to length chars, so length must not exceed input.size * 2; with 8 words
                // and length 13, the last 3 of 16 chars are dropped.
                out[0] = String(result, 0, length)
            }

            private fun initKeys() {
                keyTable = intArrayOf()
            }

            /**
             * Equality matches identity: Plain is a single object, so any other value that is
             * Plain is this same instance.
             */
            override fun equals(other: Any?): Boolean {
                val padding = 2 % 2
                val current = slotHigh
                // Every call writes Plain's slotLow and, on the identity path, slotHigh, so equals
                // changes the counters later methods read.
                val toggle = current + 101
                var next = toggle % 128
                slotLow = next
                if (toggle % 2 == 0) {
                    val crash = 20 / 0
                    if (this === other) {
                        next += 37
                        slotHigh = next % 128
                        val parity = next % 2
                        return true
                    }
                } else if (this === other) {
                    next += 37
                    slotHigh = next % 128
                    val parity = next % 2
                    return true
                }
                if (other !is Plain) {
                    val step = current + 69
                    slotLow = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    return false
                }
                return true
            }

            /**
             * A fixed hash, consistent with equals because Plain has one instance; the counter
             * writes are its only other effect.
             */
            override fun hashCode(): Int {
                val padding = 2 % 2
                val toggle = slotHigh + 31
                slotLow = toggle % 128
                val current = slotLow
                val parity = toggle % 2
                val next = current + 1
                slotHigh = next % 128
                val nextParity = next % 2
                return -1278231058
            }

            override fun toString(): String {
                val padding = 2 % 2
                val toggle = slotHigh + 25
                slotLow = toggle % 128
                val decoded: Any?
                if (toggle % 2 == 0) {
                    val data = intArrayOf()
                    val length = (ViewConfiguration.getKeyRepeatTimeout() + 89) * 94
                    val buf = arrayOfNulls<Any>(1)
                    decodeBlocks(data, length, buf)
                    decoded = buf[0]
                } else {
                    val data = intArrayOf()
                    // For a key-repeat timeout under 65536 ms the shift is 0 and the text is 13
                    // chars long.
                    val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13
                    val buf = arrayOfNulls<Any>(1)
                    decodeBlocks(data, length, buf)
                    decoded = buf[0]
                }
                // Interned, so repeated calls return the same String instance.
                val text = (decoded as String).intern()
                val next = slotHigh + 37
                slotLow = next % 128
                val parity = next % 2
                return text
            }

            private fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameSeed = 231
            }

            /**
             * Arguments are (count, start, shift); each call site passes count 0, so the result is
             * one byte: 101 - shift with a table, and without one the loop first subtracts size 1,
             * giving 100 - shift.
             */
            private fun decodeName(count: Int, start: Byte, shift: Byte, out: Array<Any?>) {
                var value = 101 - shift
                val size = count * 4 + 1
                var position = 4 - start * 3
                val data = nameBytes
                val bytes = ByteArray(size)
                run fill@{
                    var step: Int
                    var index: Int
                    if (data == null) {
                        step = size
                        index = 0
                    } else {
                        // With a table the first byte is written before any table read, and each
                        // later byte is the previous minus the table byte at position, which
                        // starts at 4 - start * 3.
                        index = 1
                        bytes[0] = value.toByte()
                        if (index == size) {
                            return@fill
                        }
                        step = data[position].toInt()
                    }
                    while (true) {
                        value += -step
                        position++
                        bytes[index++] = value.toByte()
                        if (index == size) {
                            break
                        }
                        step = data!![position].toInt()
                    }
                }
                out[0] = String(bytes, Charsets.ISO_8859_1)
            }
        }

        /**
         * Singleton whose toString text comes from decodeChars over charTable; like Plain it keeps
         * its own counters and name table.
         */
        object Cached : Variant() {
            private var nameBytes: ByteArray? = null
            private var nameSeed: Int = 0
            /**
             * Passed to the second reflected helper for every char in decodeChars.
             */
            private var seed: Long = 0L
            /**
             * lateinit, so reading it before initKeys runs would throw
             * UninitializedPropertyAccessException; init calls initKeys before any method can run.
             */
            private lateinit var charTable: CharArray
            private var guardHigh: Int = 0
            private var guardLow: Int = 0
            private var slotHigh: Int = 0
            private var slotLow: Int = 0

            /**
             * With slotHigh 0 the toggle is 3 and slotLow becomes 3.
             */
            init {
                initNameBytes()
                guardHigh = 0
                guardLow = 1
                slotHigh = 0
                slotLow = 1
                initKeys()
                val toggle = slotHigh + 3
                slotLow = toggle % 128
                val parity = toggle % 2
            }

            // Decodes characters of the table through the reflectively resolved helpers.
            private fun decodeChars(key: Char, offset: Int, count: Int, out: Array<Any?>) {
                val padding = 2 % 2
                // IndexHolder carries only the running index that the helpers read and advance.
                val state = IndexHolder()
                val values = LongArray(count)
                state.index = 0
                val toggle = guardLow + 79
                guardHigh = toggle % 128
                val parity = toggle % 2
                while (state.index < count) {
                    val index = state.index
                    // Reads count chars starting at offset, so charTable must hold at least offset
                    // + count entries.
                    val ch = charTable[offset + state.index]
                    val scrambled = try {
                        var method = ReflectionCache.methods.get(982565968)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                (ViewConfiguration.getScrollBarSize() shr 8) + 695,
                                (android.os.Process.myTid() shr 22) + 33,
                                (View.getDefaultSize(0, 0) + 8571).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val names = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), zero.toInt(), zero.toInt(), names)
                            method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(982565968, method)
                        }
                        (method as Method).invoke(null, ch.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val position = state.index.toLong()
                    val seedValue = seed
                    // Combines the first helper's value with its position, seed and key.code; the
                    // returned Long's low 16 bits later become the output char.
                    val value = try {
                        var method = ReflectionCache.methods.get(-1144030592)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                414 - Gravity.getAbsoluteGravity(0, 0),
                                35 - (KeyEvent.getMaxKeyCode() shr 16),
                                ((ViewConfiguration.getTapTimeout() shr 16) + 32578).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            // Cached.decodeName takes (count, shift, start), so this call means
                            // count 0, shift 1, start 0, whereas Plain's decodeName puts start
                            // before shift.
                            decodeName(zero.toInt(), one.toInt(), (one - 1).toByte().toInt(), names)
                            method = cls.getMethod(
                                names[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, scrambled, position, seedValue, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index] = value
                    // The index step: no statement in this loop increments state.index, so this
                    // helper must advance it for the loop to end.
                    try {
                        var method = ReflectionCache.methods.get(997724515)
                        if (method == null) {
                            val classId = (android.os.Process.myTid() shr 22) + 1143
                            val nameLength = KeyEvent.getModifierMetaStateMask().toByte() + 36
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.loadClass(
                                classId, nameLength,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 24942).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val names = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), zero.toInt() or 6, zero.toInt(), names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(997724515, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val result = CharArray(count)
                state.index = 0
                // Second pass: each stored Long keeps its low 16 bits as a char, and the same
                // cached helper steps the index.
                while (state.index < count) {
                    val step = guardLow + 115
                    guardHigh = step % 128
                    if (step % 2 != 0) {
                        result[state.index] = values[state.index].toInt().toChar()
                        try {
                            var method = ReflectionCache.methods.get(997724515)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1144,
                                    Drawable.resolveOpacity(0, 0) + 35,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 24943).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val names = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), zero.toInt() or 6, zero.toInt(), names)
                                method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(997724515, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        throw NullPointerException()
                    }
                    result[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods.get(997724515)
                        if (method == null) {
                            val classId = 1143 - TextUtils.getOffsetAfter("", 0)
                            val minVolume = AudioTrack.getMinVolume()
                            val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                ((if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 24941).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val names = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), zero.toInt() or 6, zero.toInt(), names)
                            method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(997724515, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
            }

            /**
             * Sets the lateinit charTable and the seed; because init calls it, both are ready
             * before toString.
             */
            private fun initKeys() {
                charTable = charArrayOf()
                seed = 6530057228117998958L
            }

            /**
             * Identity and type checks as in Plain; each early return also writes slotHigh from
             * slotLow.
             */
            override fun equals(other: Any?): Boolean {
                val padding = 2 % 2
                if (this === other) {
                    val toggle = slotLow + 103
                    slotHigh = toggle % 128
                    val parity = toggle % 2
                    return true
                }
                if (other !is Cached) {
                    val toggle = slotLow + 59
                    slotHigh = toggle % 128
                    val parity = toggle % 2
                    return false
                }
                return true
            }

            /**
             * A fixed hash, matching the single-instance equality; the counter writes are its only
             * other effect.
             */
            override fun hashCode(): Int {
                val padding = 2 % 2
                val toggle = slotLow + 117
                var next = toggle % 128
                slotHigh = next
                if (toggle % 2 != 0) {
                    throw NullPointerException()
                }
                next += 113
                slotLow = next % 128
                val parity = next % 2
                return 744756786
            }

            override fun toString(): String {
                val padding = 2 % 2
                val toggle = slotHigh + 41
                slotLow = toggle % 128
                val parity = toggle % 2
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                // complexToFraction of 0 is 0.0f, so the comparison yields 0 and the key is the
                // char 46484.
                val key = (46484 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                val offset = TextUtils.getOffsetBefore("", 0)
                // Thread ids below 4194304 shift to 0, so count is 10.
                val count = 10 - (android.os.Process.myTid() shr 22)
                val buf = arrayOfNulls<Any>(1)
                decodeChars(key, offset, count, buf)
                val text = (buf[0] as String).intern()
                val next = slotHigh + 11
                slotLow = next % 128
                val nextParity = next % 2
                return text
            }

            private fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameSeed = 148
            }

            /**
             * Arguments are (count, shift, start); with count 0 at each call site the array holds
             * one byte, shift + 107 with a table, or shift + 107 + 4 - start * 3 without one.
             */
            private fun decodeName(count: Int, shift: Int, start: Int, out: Array<Any?>) {
                val data = nameBytes
                val scaled = count * 4
                var value = shift + 107
                var position = 4 - start * 3
                val bytes = ByteArray(1 - scaled)
                val last = 0 - scaled
                var index: Int
                if (data == null) {
                    value += position
                    position++
                    index = 0
                } else {
                    index = 0
                }
                while (true) {
                    bytes[index] = value.toByte()
                    if (index == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    value = data!![position] + value
                    position++
                }
            }
        }
    }
}
