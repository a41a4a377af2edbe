/*
 * Groups typed characters with a separator and works out how far the cursor must move after each
 * edit. format strips any existing separator and regroups the text: four-four-four-four up to 16
 * characters, or four-six-five up to 15 when PatternStrings.matchesPattern accepts it.
 * onTextChanged stores a cursor shift and clampCursor applies it once, so they must be called in
 * that order for each edit. Separator strings come from decode, which builds text through methods
 * found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.qr

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class QrStringHelper : PhoneFormatter {
    /**
     * Pending cursor shift from the last edit; clampCursor resets it to 0, so it applies to one
     * cursor placement only.
     */
    private var offset = 0

    override fun onTextChanged(
        text: String,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // An edit at position 0 never shifts the cursor, because no separator can come before the
        // first character.
        offset = if (start > 0) resolveCode(text, start, before, count) else 0
    }

    /**
     * Stripping first means text that is already grouped is rebuilt from its bare characters
     * instead of gaining extra separators.
     */
    override fun format(text: String): String = insertMarkers(removeMarker(text))

    override fun clampCursor(
        text: String,
        cursor: Int,
    ): Int {
        // Example: cursor 4 with offset 1 on a 9-character text gives 5; any result below 0 or
        // past the end is pulled back into 0..text.length.
        val position = (cursor + offset).coerceIn(0, text.length)
        offset = 0
        return position
    }

    // Cursor shift caused by a separator next to the edited position.
    private fun resolveCode(
        source: String,
        start: Int,
        before: Int,
        count: Int,
    ): Int {
        val matches = PatternStrings.matchesPattern(source)
        // Both layouts put a separator at formatted index 4. Typing one character at index 4 steps
        // over it (+1), deleting one character at index 5 steps back (-1), and typing at index 5
        // needs no shift.
        if (start == 4 && source.length > 4 && before == 0 && count == 1) return 1
        if (start == 5 && source.length > 5 && before == 1 && count == 0) return -1
        if (start == 5 && source.length > 5 && before == 0 && count == 1) return 0
        // Later separators depend on the layout: index 11 for four-six-five, indices 9 and 14 for
        // four-four-four-four.
        return if (matches) {
            dispatchInt(source, start, before, count)
        } else {
            codeFor(source, start, before, count)
        }
    }

    private fun dispatchInt(
        source: String,
        start: Int,
        before: Int,
        count: Int,
    ): Int {
        // The arguments are packed by position and evalCode reads them back in this order, so both
        // must change together.
        val args = arrayOf<Any?>(this, source, start, before, count)
        return dispatch(args, -1371192090, 1371192090, start) as Int
    }

    private fun codeFor(
        source: String,
        start: Int,
        before: Int,
        count: Int,
    ): Int {
        // These are the same insert and delete rules as at index 4, applied to the separators at
        // indices 9 and 14; any other edit gives 0.
        if (start == 9 && source.length > 9 && before == 0 && count == 1) return 1
        if (start == 10 && source.length > 10 && before == 1 && count == 0) return -1
        if (start == 10 && source.length > 10 && before == 0 && count == 1) return 0
        if (start == 14 && source.length > 14 && before == 0 && count == 1) return 1
        if (start == 15 && source.length > 15 && before == 1 && count == 0) return -1
        return 0
    }

    private fun removeMarker(text: String): String {
        val marker = decode("", (ViewConfiguration.getTapTimeout() shr 16) + 1).intern()
        return text.replace(marker, "")
    }

    private fun insertMarkers(text: String): String {
        val sb = StringBuilder()
        if (!PatternStrings.matchesPattern(text)) {
            // Characters past 16 are dropped. Example: 10 characters get separators after indices
            // 3 and 7, giving groups 4, 4 and 2. The limit - 1 check keeps 8 characters from
            // ending in a separator.
            val limit = kotlin.math.min(text.length, 16)
            for (i in 0 until limit) {
                sb.append(text[i])
                if ((i + 1) % 4 == 0 && i != limit - 1) {
                    sb.append(decode("", (ViewConfiguration.getLongPressTimeout() shr 16) + 1).intern())
                }
            }
        } else {
            // Characters past 15 are dropped; 15 characters become groups of 4, 6 and 5, and 10
            // characters become 4 and 6 with no trailing separator.
            val limit = kotlin.math.min(text.length, 15)
            for (i in 0 until limit) {
                sb.append(text[i])
                if ((i == 3 || i == 9) && i != limit - 1) {
                    sb.append(decode("", 1 - KeyEvent.getDeadChar(0, 0)).intern())
                }
            }
        }
        return sb.toString()
    }

    // Recovers a hidden string through helper methods resolved by reflection.
    private fun decode(
        input: String,
        key: Int,
    ): String {
        // Empty input returns here, before any reflective lookup.
        if (input == "") return ""
        val state = CharPermuter()
        // The first four characters of the permuted array act as a key: each later character is
        // XORed with chars[index % 4], and the four are cut off at the end.
        val chars = CharPermuter.permute(seed xor 0x5cfb41d05d94ffa8L, input.toCharArray(), key)
        // The loop body never advances state.index itself; only the second reflected call, which
        // receives state, can move it on.
        state.index = 4
        while (state.index < chars.size) {
            state.offset = state.index - 4
            val position = state.index
            // position is read before the reflected calls, so the write to chars[position] hits
            // this pass's character even if state changes.
            val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
            val step = state.offset.toLong()
            val currentSeed = seed
            val value: Char
            try {
                // Each Method is looked up once under a fixed key in ReflectionCache.methodCache
                // and is then reused on later passes and later decode calls.
                var method = ReflectionCache.methodCache[-1580678376]
                if (method == null) {
                    val owner =
                        ReflectionCache.resolveClass(
                            795 - ExpandableListView.getPackedPositionChild(0L),
                            Color.argb(0, 0, 0, 0) + 35,
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 13331).toChar(),
                        ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // With length 0, buildString writes one byte and stops before reading
                    // nameTable.
                    buildString(first, second, (second - 1).toByte().toInt(), name)
                    method =
                        owner.getMethod(
                            name[0] as String,
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                        )
                    ReflectionCache.methodCache[-1580678376] = method
                }
                value = (method as Method).invoke(null, mixed, step, currentSeed) as Char
            } catch (e: Throwable) {
                // Reflection wraps errors from the target in InvocationTargetException; rethrowing
                // the cause brings the original error to the surface.
                throw e.cause ?: e
            }
            chars[position] = value
            try {
                var method = ReflectionCache.methodCache[-158238883]
                if (method == null) {
                    val owner =
                        ReflectionCache.resolveClass(
                            1784 - TextUtils.getOffsetBefore("", 0),
                            View.MeasureSpec.getSize(0) + 36,
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                        ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    buildString(first, second, second.toInt(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-158238883] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars, 4, chars.size - 4)
    }

    companion object {
        private var nameTable: ByteArray = ByteArray(0)
        /**
         * Shared by every decode call: XORed with a constant for the permutation and passed as is
         * to the character method.
         */
        private var seed: Long = 5791423312805409609L

        // Builds a short method name from the name table.
        private fun buildString(
            offset: Byte,
            constant: Byte,
            length: Int,
            out: Array<Any?>,
        ) {
            val table = nameTable
            // The output has length * 2 + 1 bytes. Example: length 2 with offset 0 gives five
            // bytes, the first being constant + 115 and each later one adding nameTable[4], [5],
            // [6] and [7] in turn to a running sum.
            val limit = length * 2
            var value = constant + 115
            var index = 3 - offset * 4
            val buf = ByteArray(limit + 1)
            var i = 0
            while (true) {
                index++
                buf[i] = value.toByte()
                if (i == limit) break
                i++
                value += table[index]
            }
            // Masking with 255 maps each byte, negatives included, to a single char from 0 to 255.
            out[0] = String(CharArray(buf.size) { idx -> (buf[idx].toInt() and 255).toChar() })
        }

        @JvmStatic
        fun dispatch(
            args: Array<Any?>,
            key: Int,
            token: Int,
            length: Int,
        ): Any = evalCode(args)

        /**
         * Unpacks the array from dispatchInt, throwing ClassCastException on a wrong type. It
         * covers the four-six-five separator at index 11: typing at 11 gives +1 and deleting at 12
         * gives -1.
         */
        private fun evalCode(args: Array<Any?>): Any {
            args[0] as QrStringHelper
            val source = args[1] as String
            val start = (args[2] as Number).toInt()
            val before = (args[3] as Number).toInt()
            val count = (args[4] as Number).toInt()

            if (start == 11 && source.length > 11 && before == 0 && count == 1) return 1
            if (start == 12 && source.length > 12 && before == 1 && count == 0) return -1

            return 0
        }
    }
}
