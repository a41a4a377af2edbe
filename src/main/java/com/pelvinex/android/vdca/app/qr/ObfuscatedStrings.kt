/*
 * Formats card-style input text: it deletes every character that matches a strip pattern, then
 * inserts a separator after every second remaining character. format calls stripNoise and then
 * interleave. Both get their text from the companion decode routine and use a string resource
 * instead whenever decode returns an empty string. decode reads the shared companion tables and
 * seeds, and calls helper methods found by reflection; each helper is cached in ReflectionCache
 * under a numeric key, so the class lookup happens only on the first miss. Every method also
 * advances the seqA/seqB counters, and all instances share them because they live in the companion
 * object.
 */
package com.pelvinex.android.vdca.app.qr

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.math.min
import kotlin.text.Regex

class ObfuscatedStrings : PhoneFormatter {
    /**
     * Ignores all four arguments; the only effect is stepping the shared counters modulo 128.
     */
    override fun onTextChanged(s: String, start: Int, before: Int, count: Int) {
        val first = seqA + 83
        seqB = first % 128
        val second = seqB + 61
        seqA = second % 128
    }

    /**
     * Strips first, then groups in pairs, so removed characters never count toward a pair; with a
     * separator S and nothing stripped, "1225" becomes "12S25".
     */
    override fun format(s: String): String {
        val first = seqB + 39
        seqA = first % 128
        val formatted = interleave(stripNoise(s))
        val second = seqA + 89
        seqB = second % 128
        if (second % 2 == 0) {
            val unused = 54 / 0
        }
        return formatted
    }

    /**
     * Returns min(limit, 5) except when limit is 3, where the text length replaces the bound
     * first: limit 3 with "12" gives 2, limit 3 with "12345678" gives 5, and limit 9 gives 5.
     */
    override fun clampCursor(s: String, limit: Int): Int {
        val first = seqA + 107
        seqB = first % 128
        var bound = limit
        if (bound == 3) {
            val step = seqA + 109
            seqB = step % 128
            if (step % 2 == 0) {
                s.length
                throw NullPointerException()
            }
            bound = s.length
        }
        // The cap of 5 applies on both paths, so the result never exceeds 5.
        val clamped = min(bound, 5)
        val last = seqB + 99
        seqA = last % 128
        return clamped
    }

    /**
     * The five decode arguments come from platform calls given constant inputs plus fixed offsets;
     * only appendKey depends on runtime state, through the sign of uptimeMillis.
     */
    private fun stripNoise(s: String): String {
        val lengthKey = -43 - Drawable.resolveOpacity(0, 0)
        val xorKey = (-1 - TextUtils.indexOf("", '0')).toByte()
        val uptimeMillis = SystemClock.uptimeMillis()
        val appendKey = -181060717 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
        val addKey = (Color.red(0) - 106).toShort()
        val offset = Gravity.getAbsoluteGravity(0, 0) + 1914919739
        // The Regex is rebuilt on every call; intern() returns the pooled instance of the decoded
        // or resource pattern string.
        val regex = Regex(decode(lengthKey, xorKey, appendKey, addKey, offset).ifEmpty { AppContext.getContext().getString(R.string.card_input_strip_pattern) }.intern())
        // replace with a Regex removes every match, not just the first.
        val stripped = s.replace(regex, "")
        val step = seqA + 61
        seqB = step % 128
        return stripped
    }

    /**
     * Trace for "123456": the separator goes after indices 1 and 3 but not 5, which is last,
     * giving "12S34S56"; "12345" gives "12S34S5"; an empty string gives "".
     */
    private fun interleave(s: String): String {
        val builder = StringBuilder()
        var index = 0
        for (ch in s) {
            val step = seqB + 73
            seqA = step % 128
            builder.append(ch)
            // Separator after every second character, but not after the last one
            if ((index + 1) % 2 == 0 && index != s.length - 1) {
                val minVolume = AudioTrack.getMinVolume()
                val lengthKey = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) - 43
                val xorKey = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte()
                val appendKey = -181060760 - TextUtils.indexOf("", "")
                val addKey = (101 - Color.red(0)).toShort()
                val offset = 1914919742 - Gravity.getAbsoluteGravity(0, 0)
                // The separator is decoded again at each insertion point, and the whole decoded or
                // resource string is appended, so it may be longer than one character.
                builder.append(decode(lengthKey, xorKey, appendKey, addKey, offset).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) }.intern())
                val next = seqB + 67
                seqA = next % 128
            }
            index++
        }
        return builder.toString()
    }

    companion object {
        /**
         * XOR mask for table entries and seeds; after the toInt conversions only its low 32 bits
         * affect a seed and its low 8 or 16 bits affect a byte or short entry.
         */
        private const val MASK = -0x36907D1250AE207DL

        /**
         * Supplies the per-character increments that methodName adds while building a name.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed = 178
        /**
         * Read only on paths where the working table is null.
         */
        private var shortKeys: ShortArray? = null

        // Rolling counters: seqA and decodeSeqA stay even, seqB and decodeSeqB odd.
        private var decodeSeqA = 0
        private var decodeSeqB = 1
        private var seqA = 0
        private var seqB = 1

        /**
         * Each seed is used in two forms: raw when passed to a reflected helper, and XORed with
         * MASK when added into an index or count.
         */
        private var offsetSeed = 579697478
        private var lengthSeed = -1353588823
        private var appendSeed = -1516561596
        /**
         * The main byte table for decode; when it is empty, decode returns "" at once and the
         * callers fall back to their resources.
         */
        private var keyBytes: ByteArray? = byteArrayOf()

        /**
         * Gets a character count from a reflected two-int helper. If that count is the sentinel
         * -1, it computes a replacement from a table entry. If the count is positive, a reflected
         * helper appends the first character, and each later character is the previous character's
         * code plus a table-derived value XORed with xorKey. When the count is zero or negative
         * the result is "".
         */
        private fun decode(lengthKey: Int, xorKey: Byte, appendKey: Int, addKey: Short, offset: Int): String {
            if (keyBytes!!.isEmpty()) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            val seed = lengthSeed
            // The count comes from the helper cached under 846770629, called with lengthKey and
            // the raw lengthSeed.
            var count = try {
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val first = (ViewConfiguration.getPressedStateDuration() shr 16) + 935
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val type = ReflectionCache.loadClass(
                        first,
                        36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    method = type.getMethod(
                        methodName(zero, minusOne, (minusOne + 1).toByte()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, lengthKey, seed) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own exception.
                throw e.cause ?: e
            }
            // flag records that the sentinel path ran, and it is added to slot.position later,
            // which moves the start by one entry.
            val flag = if (count == -1) 1 else 0
            if (flag != 0) {
                var table = keyBytes
                if (table != null) {
                    val step = decodeSeqA + 23
                    decodeSeqB = step % 128
                    val length = table.size
                    val mapped = ByteArray(length)
                    // Each table byte passes through the one-int helper cached under -1246920362
                    // and is stored in a new array of the same length.
                    for (k in 0 until length) {
                        val value = table[k]
                        val mappedValue = try {
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    935 - TextUtils.getCapsMode("", 0, 0),
                                    35 - View.MeasureSpec.getMode(0),
                                    Color.red(0).toChar(),
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = type.getMethod(
                                    methodName(zero, minusOne, (-minusOne).toByte()),
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[k] = mappedValue
                    }
                    table = mapped
                }
                if (table != null) {
                    val step = decodeSeqB + 75
                    decodeSeqA = step % 128
                    val source = keyBytes
                    val indexSeed = offsetSeed
                    // This uses the same two-int helper as the count, now called with offset and
                    // offsetSeed, and picks the entry that sets the replacement count.
                    val index = try {
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                View.resolveSize(0, 0) + 935,
                                TextUtils.lastIndexOf("", '0') + 36,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = type.getMethod(
                                methodName(zero, minusOne, (minusOne + 1).toByte()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, offset, indexSeed) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry and seed are XORed with MASK, added, and truncated to a byte, so
                    // the count lies in -128..127 and a non-positive value skips decoding.
                    count = ((source!![index].toLong() xor MASK).toInt().toByte() +
                        (lengthSeed.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    count = ((shortKeys!![offset + (offsetSeed.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (lengthSeed.toLong() xor MASK).toInt()).toShort().toInt()
                    val step = decodeSeqA + 57
                    decodeSeqB = step % 128
                }
            }
            if (count > 0) {
                // The start is offset + count - 2 + (offsetSeed xor MASK) + flag; for example,
                // count 3 with flag 0 gives offset + 1 + (offsetSeed xor MASK).
                slot.position = offset + count - 2 + (offsetSeed.toLong() xor MASK).toInt() + flag
                val seedForAppend = appendSeed
                // The four-arg helper cached under -219123484 gets the slot, appendKey, the raw
                // appendSeed and the builder; its return value is cast to StringBuilder, and
                // slot.current is appended to it.
                val appended = try {
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - ExpandableListView.getPackedPositionGroup(0L),
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, appendKey, seedForAppend, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = keyBytes
                if (table != null) {
                    val mapped = ByteArray(table.size)
                    for (k in table.indices) {
                        mapped[k] = (table[k].toLong() xor MASK).toInt().toByte()
                    }
                    table = mapped
                }
                // hasTable is 1 whenever keyBytes is non-null, which selects the byte-table branch
                // inside the loop.
                val hasTable = if (table != null) 1 else 0
                // Starts at 1 because one character is already appended, so the loop appends count
                // - 1 more.
                slot.count = 1
                while (slot.count < count) {
                    if (hasTable != 0) {
                        val step = decodeSeqA + 115
                        decodeSeqB = step % 128
                        val previous: Char
                        val mixed: Int
                        // The parity of step picks the branch. The even branch reads at position,
                        // halves slot.position and multiplies by addKey. The odd branch XORs the
                        // entry with MASK, reads backwards through the post-decrement and adds
                        // addKey.
                        if (step % 2 == 0) {
                            val source = keyBytes
                            val position = slot.position
                            slot.position = position shr 1
                            val value = (source!![position].toLong() + -3931779992310915197L).toInt().toByte()
                            previous = slot.previous
                            mixed = value * addKey
                        } else {
                            val value = (keyBytes!![slot.position--].toLong() xor MASK).toInt().toByte()
                            previous = slot.previous
                            mixed = value + addKey
                        }
                        // mixed is cut to a signed byte before the XOR; for example, previous 'A'
                        // (65), a mixed byte of 3 and xorKey 1 give 65 + (3 xor 1) = 67, which is
                        // 'C'.
                        slot.current = (previous.code + (mixed.toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Same step with 16-bit entries: the sum is cut to a short before the XOR
                        // with xorKey.
                        val value = (shortKeys!![slot.position--].toLong() xor MASK).toInt().toShort()
                        slot.current =
                            (slot.previous.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        /**
         * Builds a name of half*2 + 1 bytes. The first byte is 122 - base*54, shifted by position
         * only when nameTable is null, and each later byte adds nameTable[position], with position
         * starting at start + 5. With half 0 it returns after one byte and never reads the table.
         */
        private fun methodName(half: Byte, start: Byte, base: Byte): String {
            val length = half * 2 + 1
            var value = 122 - base * 54
            val table = nameTable
            var position = start + 4
            val out = ByteArray(length)
            var index: Int
            if (table == null) {
                index = 0
                value = position + value
            } else {
                index = 0
            }
            while (true) {
                position++
                val next = index + 1
                out[index] = value.toByte()
                if (next == length) {
                    // This String(bytes, hibyte) constructor makes each char from one byte with a
                    // zero high byte, so no charset decoding takes place.
                    return java.lang.String(out, 0).toString()
                }
                val step = table!![position]
                index = next
                value += step
            }
        }
    }
}
