/*
 * Keeps an ARGB color and, on each set, reports it through ReporterHolder.reporter as a
 * SetPrimaryColor command holding an uppercase hex string prefixed with "#". The format pattern
 * for that hex comes from decodeString, which builds a string one char at a time. It mixes copies
 * of a key and a table through four static helpers. Each helper is found by reflection under a
 * name from decodeName, then cached in ReflectionCache.soMap. The companion's init runs initTable
 * and initKeys first, so byteTable and the masks are set before any decode. Shared counters move
 * on each call, and parity checks on them throw in some branches.
 */
package com.pelvinex.mobileEnablement.model

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.nv.ReporterHolder
import com.pelvinex.android.vdca.app.nv.StyleCommand
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

class ColorHolder(initialColor: Int) {
    private var color: Int = initialColor

    /**
     * Returns the stored color unchanged; the two writes to accessToggle do not affect the result.
     */
    fun getColor(): Int {
        val counter = accessCounter
        accessToggle = (counter + 19) % 128
        val value = color
        accessToggle = (counter + 33) % 128
        return value
    }

    fun setColor(value: Int) {
        // The color is stored before formatting and reporting, so it is kept even if a later step
        // throws.
        color = value
        val reporter = ReporterHolder.reporter
        val format = arrayOfNulls<Any>(1)
        // decodeString puts the format pattern into format[0]; the cast to String below relies on
        // that slot being filled.
        decodeString(
            "",
            ViewConfiguration.getKeyRepeatTimeout() shr 16,
            "\u0000\u0000\u0000\u0000",
            ((ViewConfiguration.getTouchSlop() shr 8) + 9332).toChar(),
            "",
            format
        )
        // Rotates the ARGB value left by one byte (alpha moves to the end) before formatting
        val hex = String.format(
            (format[0] as String).intern(),
            value ushr 24 or (value shl 8)
        ).uppercase()
        // For 0xFF112233 the rotation gives 0x112233FF, and that value is what the pattern
        // formats.
        reporter.track(StyleCommand.SetPrimaryColor("#$hex"))
        // accessCounter is written only in init, where it is set to 0, so step is 31 here; 31 is
        // odd, so no throw.
        val step = accessCounter + 31
        accessToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Every use XORs this with longMask, intMask or charMask inside decodeString's output
         * step.
         */
        private const val XOR_KEY = -0x3d15a21d1ac8b3cbL

        /**
         * decodeName reads its deltas from this table; initTable sets it to a non-null empty
         * array.
         */
        private var byteTable: ByteArray? = null
        private var byteSeed = 0
        /**
         * The three masks are set by initKeys and read only in decodeString.
         */
        private var charMask = '\u0000'
        private var intMask = 0
        private var longMask = 0L

        // Running counters feeding the opaque parity checks
        private var decodeCounter = 0
        private var decodeToggle = 0
        /**
         * Only init writes this counter, so the parity steps based on it are fixed values.
         */
        private var accessCounter = 0
        private var accessToggle = 0

        /**
         * Runs once when the companion is initialized. accessCounter 0 plus 3 gives 3, which is
         * odd, so the check passes.
         */
        init {
            initTable()
            decodeCounter = 0
            decodeToggle = 1
            accessCounter = 0
            accessToggle = 1
            initKeys()
            val step = accessCounter + 3
            accessToggle = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string into out[0]; the mixing helpers are looked up reflectively and cached
        private fun decodeString(key: String?, shift: Int, table: String?, seed: Char, data: String?, out: Array<Any?>) {
            // Empty data returns at once, skipping the null checks, counter updates and reflective
            // lookups below.
            if (data == "") { out[0] = ""; return }
            val dataChars = data?.toCharArray()
            val tableChars: CharArray?
            if (table != null) {
                // On the first call decodeToggle is 1, so step is 124, which is even; no throw,
                // and decodeCounter becomes 124.
                val step = decodeToggle + 123
                decodeCounter = step % 128
                tableChars = table.toCharArray()
                if (step % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            } else {
                tableChars = null
            }
            val keyChars: CharArray?
            if (key != null) {
                // Following that, step is 124 + 53 = 177, which is odd, so no throw; decodeToggle
                // becomes 49.
                val step = decodeCounter + 53
                decodeToggle = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                keyChars = key.toCharArray()
            } else {
                keyChars = null
            }
            // state holds the running index and the nextKey value; it is the first argument to
            // three of the helpers.
            val state = DecodeState3()
            // Key and table must be non-null here, or !! throws NullPointerException.
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            keyChars.copyInto(keyCopy, 0, 0, keyChars.size)
            tableChars.copyInto(tableCopy, 0, 0, tableChars.size)
            // This step needs a key of at least one char, and the next needs a table of at least
            // three chars.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            // A null data string fails here, because only empty data returns early.
            val result = CharArray(dataChars!!.size)
            state.index = 0
            while (state.index < result.size) {
                val step = decodeCounter + 109
                decodeToggle = step % 128
                try {
                    // Each helper Method is resolved once through loadClass and a decodeName name,
                    // then stored under a fixed soMap key. Later positions and later calls skip
                    // the lookup.
                    var indexMethod = ReflectionCache.soMap[-134573372]
                    if (indexMethod == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                            (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 1890,
                            Process.getGidForName("") + 36,
                            (ExpandableListView.getPackedPositionGroup(0L) + 633).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // With all arguments 0, decodeName yields a name of one byte valued 117,
                        // and it never reads byteTable.
                        decodeName(0, 0, 0, name)
                        indexMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.soMap[-134573372] = indexMethod
                    }
                    // tableIndex picks the table char passed to the update helper and to
                    // charMethod.
                    val tableIndex = (indexMethod as Method).invoke(null, state) as Int

                    var swapMethod = ReflectionCache.soMap[1197667147]
                    if (swapMethod == null) {
                        val first = 312 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val second = 34 - KeyEvent.keyCodeFromString("")
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectionCache.loadClass(
                            first,
                            second,
                            (27612 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // Here second is 2, so the one-byte name has value 119.
                        decodeName(0, 2, 0, name)
                        swapMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.soMap[1197667147] = swapMethod
                    }
                    val swapIndex = (swapMethod as Method).invoke(null, state) as Int

                    // The key is read at index % 4, so the key needs at least min(4, data length)
                    // chars.
                    val mixed = keyCopy[state.index % 4].code * 32718
                    val tableChar = tableCopy[tableIndex]
                    var updateMethod = ReflectionCache.soMap[326162110]
                    if (updateMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 1108,
                            TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                            ((Process.myTid() shr 22) + 42735).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // Here second is 1, so the one-byte name has value 118.
                        decodeName(0, 1, 0, name)
                        updateMethod = owner.getMethod(
                            name[0] as String,
                            Any::class.java, Int::class.java, Int::class.java
                        )
                        ReflectionCache.soMap[326162110] = updateMethod
                    }
                    (updateMethod as Method).invoke(null, state, mixed, tableChar.code)

                    // swapIndex indexes both keyCopy and tableCopy, so it must be in range for
                    // both arrays.
                    val mixed2 = keyCopy[swapIndex].code * 32718
                    val tableChar2 = tableCopy[tableIndex]
                    var charMethod = ReflectionCache.soMap[115901644]
                    if (charMethod == null) {
                        charMethod = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 103,
                            TextUtils.indexOf("", "", 0) + 35,
                            KeyEvent.normalizeMetaState(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.soMap[115901644] = charMethod
                    }
                    val swapped = (charMethod as Method).invoke(null, mixed2, tableChar2.code) as Char

                    // Writing back into both working arrays means later positions see the updated
                    // key and table chars.
                    tableCopy[swapIndex] = swapped
                    keyCopy[swapIndex] = state.nextKey
                    val position = state.index
                    val dataChar = dataChars[state.index]
                    // The output char XORs the freshly set key char with the data char, then with
                    // each mask undone by XOR_KEY.
                    val mixedLong = keyCopy[swapIndex].code.toLong() xor dataChar.code.toLong() xor
                            (longMask xor XOR_KEY)
                    val intPart = (intMask.toLong() xor XOR_KEY).toInt()
                    val charPart = (charMask.code.toLong() xor XOR_KEY).toInt().toChar()
                    // Only the low 16 bits survive the final toChar.
                    result[position] =
                        (intPart.toLong() xor mixedLong xor charPart.code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the helper's own exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            out[0] = String(result)
        }

        private fun initKeys() {
            longMask = -4401602456711640011L
            intMask = -1760972632
            charMask = '\u4c35'
        }

        // Builds a short method name from the byte table into out[0]
        private fun decodeName(first: Byte, second: Short, third: Byte, out: Array<Any?>) {
            // Name length is 1 - 2 * third, so third 0 gives a name of one byte.
            val length = 1 - third * 2
            val table = byteTable
            // The first byte is second + 117; later bytes each subtract the next table delta,
            // starting at table index first * 3 + 4.
            var tableIndex = first * 3 + 4
            var value = second + 117
            val bytes = ByteArray(length)
            var position = 0
            var delta = 0
            var done = false
            // With no table, the first delta is the start index, so a one-byte name becomes 117 +
            // second - (first * 3 + 4).
            if (table == null) {
                delta = tableIndex
            } else {
                bytes[position++] = value.toByte()
                // With the non-null table and a length of 1, the loop is skipped and the table is
                // never indexed.
                if (position == length) {
                    done = true
                } else {
                    delta = table[tableIndex].toInt()
                }
            }
            if (!done) {
                while (true) {
                    tableIndex++
                    value -= delta
                    bytes[position++] = value.toByte()
                    if (position == length) {
                        break
                    }
                    // This line is reached only for names longer than one byte, and then the table
                    // must be non-null.
                    delta = table!![tableIndex].toInt()
                }
            }
            // ISO_8859_1 maps each byte to exactly one char in the range 0 to 255.
            out[0] = String(bytes, Charsets.ISO_8859_1)
        }

        private fun initTable() {
            byteTable = byteArrayOf()
            byteSeed = 93
        }
    }
}
