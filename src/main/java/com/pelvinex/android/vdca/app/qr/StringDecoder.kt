/*
 * Formats phone-number text for a PhoneFormatter: format first removes every match of a regex,
 * then inserts a separator after every second kept character within the first six, and clampCursor
 * moves cursor positions 3 and 6 to the end of the text. Both the regex pattern and the separator
 * are produced at call time by decipherChars, which pairs up characters and maps them through a
 * square lookup table built from charTable. Methods resolved by reflection and kept in
 * ReflectionCache.methodCache supply that table's contents and size. The companion counters are
 * shared by all instances and are rewritten, modulo 128, on almost every call, so results can
 * depend on earlier calls.
 */
package com.pelvinex.android.vdca.app.qr

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

/**
 * Keeps no per-instance state; every field lives in the companion object and is shared across
 * instances and threads.
 */
class StringDecoder : PhoneFormatter {

    companion object {
        /**
         * Byte source read by extractString when it builds method names for the reflective
         * lookups.
         */
        private val keyBytes: ByteArray = byteArrayOf()
        private val seed: Int = 0x1f

        // Rolling counters that drive the guard branches below.
        private var toggleA = 0
        /**
         * Only decipherChars reads and writes this pair; each update is a sum taken modulo 128, so
         * the value stays within 0 to 127.
         */
        private var toggleB = 1
        private var flagA = 0
        private var flagB = 1

        /**
         * Source entries for the decipherChars lookup table; each entry is mapped through a
         * reflected method before use, and pivotChar goes through the same method to give the
         * table's side length.
         */
        private var charTable: CharArray = charArrayOf()
        private var pivotChar: Char = '\uf4ec'
    }

    /**
     * Only advances the shared counters. Worked example: with flagB 1, entry is 20 and flagA
     * becomes 20, then exit is 45 and flagB becomes 45.
     */
    override fun onTextChanged(s: String, start: Int, before: Int, count: Int) {
        val entry = flagB + 19
        flagA = entry % 128
        val exit = flagA + 25
        flagB = exit % 128
        if (exit % 2 == 0) {
            val trap = 32 / 0
        }
    }

    /**
     * Stripping has to come before padding, so that separators are placed by position among the
     * characters that are kept.
     */
    override fun format(s: String): String {
        val entry = flagA + 45
        flagB = entry % 128
        if (entry % 2 == 0) {
            insertPadding(stripNoise(s))
            throw NullPointerException()
        }
        return insertPadding(stripNoise(s))
    }

    /**
     * Examples: with the text "12 34", a cursor of 3 or 6 returns 5, while a cursor of 4 is
     * returned as 4.
     */
    override fun clampCursor(s: String, cursor: Int): Int {
        val entry = flagB + 75
        flagA = entry % 128
        return when (cursor) {
            3 -> {
                val length = s.length
                val check = flagB + 39
                flagA = check % 128
                if (check % 2 != 0) {
                    val trap = 55 / 0
                }
                length
            }
            6 -> {
                val length = s.length
                val check = flagB + 5
                flagA = check % 128
                if (check % 2 != 0) {
                    throw NullPointerException()
                }
                length
            }
            else -> cursor
        }
    }

    /**
     * Removes every substring matching the decoded pattern. With packed position 0 the child
     * lookup yields -1 and Color.argb(0,0,0,0) is 0, so the call asks for 3 characters with mask
     * 64.
     */
    private fun stripNoise(s: String): String {
        val decoded = arrayOfNulls<Any>(1)
        decipherChars(
            2 - ExpandableListView.getPackedPositionChild(0L),
            "",
            (64 - Color.argb(0, 0, 0, 0)).toByte(),
            decoded
        )
        // The decoded text is compiled as a regular expression, so any metacharacters in it act as
        // regex syntax rather than literal text.
        val scrubMask = (decoded[0] as String).intern()
        val scrubReplace = ""
        val stripped = s.replace(Regex(scrubMask), scrubReplace)
        val exit = flagA + 93
        flagB = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return stripped
    }

    /**
     * Adds the decoded separator after indices 1 and 3 only, because the i < 5 test stops at index
     * 5. Worked example with an even check: "123456" becomes 12, sep, 34, sep, 56, while "1234"
     * becomes 12, sep, 34, since index 3 is the last character.
     */
    private fun insertPadding(s: String): String {
        val builder = StringBuilder()
        s.forEachIndexed { i, c ->
            builder.append(c)
            if ((i + 1) % 2 == 0) {
                val check = flagB + 109
                flagA = check % 128
                val notLast = if (check % 2 != 0) i != s.length + 1 else i != s.length - 1
                if (notLast && i < 5) {
                    // Color.rgb(0,0,0) returns 0xFF000000, which is -16777216 as an Int, so factor
                    // is 1 and the separator is a single character.
                    val factor = Color.rgb(0, 0, 0) + 16777217
                    val now = SystemClock.elapsedRealtimeNanos()
                    // elapsedRealtimeNanos is positive on a running device, so the mask normally
                    // works out to 106.
                    val mask = (107 - (if (now < 0L) -1 else if (now == 0L) 0 else 1)).toByte()
                    val decoded = arrayOfNulls<Any>(1)
                    decipherChars(factor, "", mask, decoded)
                    builder.append((decoded[0] as String).intern())
                }
            }
        }
        val padded = builder.toString()
        val exit = flagA + 67
        flagB = exit % 128
        return padded
    }

    /** Builds a short lookup name from [keyBytes]. */
    private fun extractString(gen: Byte, limit: Short, sec: Byte, result: Array<Any?>) {
        // With gen 0, last is 0, so the loop stores one byte and returns at once. The name is then
        // a single character with code sec * 2 + 103, and keyBytes is never indexed.
        val bytes = keyBytes
        var value = sec * 2 + 103
        var position = 3 - limit * 2
        val last = gen * 3
        val buffer = ByteArray(last + 1)
        var i = 0
        if (bytes == null) {
            value = -position + value
        }
        while (true) {
            buffer[i] = value.toByte()
            position++
            if (i == last) {
                // Each byte maps to the char with the same low byte.
                result[0] = String(buffer, Charsets.ISO_8859_1)
                return
            }
            i++
            value = -bytes[position] + value
        }
    }

    /**
     * Decodes [factor] chars of [tag] through a digraph table whose entries and
     * dimension are resolved by reflectively loaded helpers.
     */
    private fun decipherChars(factor: Int, tag: String, mask: Byte, result: Array<Any?>) {
        // Processes factor characters of tag, two at a time. An identical pair has mask subtracted
        // from both. A pair in one column gets indices from a reflected helper. A pair in one row
        // has both columns moved one place left, and any other pair swaps columns across its
        // rectangle. Every output character is then XORed with 0x359a.
        val leading = tag.toCharArray()
        val counter = CipherState()

        // The table is rebuilt on every call, with one reflective invocation per entry.
        val source = charTable
        val table = CharArray(source.size)
        for (i in source.indices) {
            val check = toggleA + 33
            toggleB = check % 128
            table[i] = try {
                // The first miss loads the owner class and resolves the method, then stores it
                // under this key so later iterations and calls reuse it.
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        935 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        35 - ExpandableListView.getPackedPositionGroup(0L),
                        (MotionEvent.axisFromString("") + 1).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    extractString(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, source[i].code) as Char
            } catch (t: Throwable) {
                // Rethrows the underlying cause, so an InvocationTargetException from the
                // reflected call surfaces as the helper's own exception.
                throw t.cause ?: t
            }
        }

        // Uses the same cache key and method as the table entries, applied to pivotChar; the
        // returned char's code is the table's side length.
        val size = try {
            var method = ReflectionCache.methodCache.get(-1245877677)
            if (method == null) {
                val classId = 934 - MotionEvent.axisFromString("")
                val classLength = TextUtils.lastIndexOf("", '0', 0) + 36
                val position = ExpandableListView.getPackedPositionForGroup(0)
                val owner = ReflectionCache.loadClass(
                    classId,
                    classLength,
                    (if (position < 0L) -1 else if (position == 0L) 0 else 1).toChar()
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                extractString(0, 0, 0, name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(-1245877677, method)
            }
            (method as Method).invoke(null, pivotChar.code) as Char
        } catch (t: Throwable) {
            throw t.cause ?: t
        }

        // With an odd factor, the last character stands outside every pair and only has mask
        // subtracted from it.
        val buffer = CharArray(factor)
        val pairs: Int
        if (factor % 2 != 0) {
            pairs = factor - 1
            buffer[pairs] = (leading[pairs].code - mask).toChar()
        } else {
            pairs = factor
        }

        // A factor below 2 leaves no full pair, so the pair loop is skipped.
        if (pairs > 1) {
            counter.index = 0
            val check = toggleB + 109
            toggleA = check % 128
            while (counter.index < pairs) {
                counter.first = leading[counter.index]
                counter.second = leading[counter.index + 1]
                // Identical characters cannot be split across two table cells, so each one is only
                // shifted by mask.
                if (counter.first == counter.second) {
                    buffer[counter.index] = (counter.first.code - mask).toChar()
                    buffer[counter.index + 1] = (counter.second.code - mask).toChar()
                } else {
                    // The reflected helper receives counter and size repeatedly and returns a
                    // column, which is compared against counter.secondColumn.
                    val column = try {
                        var method = ReflectionCache.methodCache.get(811414467)
                        if (method == null) {
                            val classId = (KeyEvent.getMaxKeyCode() shr 16) + 449
                            val classLength = 41 - TextUtils.lastIndexOf("", '0', 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                classLength,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 21035).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            extractString(0, 0, 3, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(
                            null,
                            counter, counter, size.code,
                            counter, counter, size.code,
                            counter, counter, size.code,
                            counter, counter, size.code,
                            counter
                        ) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    // For a shared column, the first index comes from another reflected helper,
                    // and the second is computed directly in row-major order.
                    if (column == counter.secondColumn) {
                        val firstIndex = try {
                            var method = ReflectionCache.methodCache.get(-2055731456)
                            if (method == null) {
                                val now = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionCache.loadClass(
                                    1536 - (if (now < 0L) -1 else if (now == 0L) 0 else 1),
                                    35 - View.resolveSize(0, 0),
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                extractString(0, 0, keyBytes.size.toByte(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(
                                null,
                                counter, counter, size.code, size.code,
                                counter, counter, size.code, size.code,
                                counter, size.code, counter
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Row-major index: for size 5, row 2 and column 3 give 13.
                        val secondIndex = counter.secondRow * size.code + counter.secondColumn
                        buffer[counter.index] = table[firstIndex]
                        buffer[counter.index + 1] = table[secondIndex]
                    } else if (counter.firstRow == counter.secondRow) {
                        // Adding size - 1 before the modulo moves left without going negative; for
                        // size 5, column 0 becomes 4.
                        counter.firstColumn = (counter.firstColumn + size.code - 1) % size.code
                        counter.secondColumn = (counter.secondColumn + size.code - 1) % size.code
                        val finalLow = counter.firstRow * size.code + counter.firstColumn
                        val finalHigh = counter.secondRow * size.code + counter.secondColumn
                        buffer[counter.index] = table[finalLow]
                        buffer[counter.index + 1] = table[finalHigh]
                    } else {
                        // Each character keeps its own row and takes the other's column, which
                        // gives the opposite corners of the rectangle.
                        val finalLow = counter.firstRow * size.code + counter.secondColumn
                        val finalHigh = counter.secondRow * size.code + counter.firstColumn
                        buffer[counter.index] = table[finalLow]
                        buffer[counter.index + 1] = table[finalHigh]
                    }
                }
                // Always advances by a full pair; an odd tail was already written at index pairs.
                counter.index += 2
            }
        }

        // Runs over all factor characters, including an odd tail, after the substitution step.
        for (i in 0 until factor) {
            val check = toggleB + 63
            toggleA = check % 128
            buffer[i] = (buffer[i].code xor 0x359a).toChar()
        }
        // Hands the text back through the one-element array, which every caller casts to String.
        result[0] = String(buffer)
    }
}
