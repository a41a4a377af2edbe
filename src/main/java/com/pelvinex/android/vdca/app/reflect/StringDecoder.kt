/*
 * Gives AbstractConfigHolder a name produced by buildName, along with the given ScreenEventParams
 * viewed as an AnalyticsEvent. buildName feeds fixed inputs into decodeString. decodeString copies
 * two key arrays and, for each input char, gets two indices and a mixed char from reflective
 * helpers that share a DecodeState3. It XORs the updated key char with the input char and three
 * masked constants. The Method objects are cached in ReflectionCache.methodCache, and the
 * companion's counters and byteTable are shared by all instances.
 */
package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEvent
import com.pelvinex.android.vdca.app.analytics7.ScreenEventParams
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * buildName runs before the superclass constructor. The `as AnalyticsEvent` cast throws
 * ClassCastException if the argument is not an AnalyticsEvent.
 */
class StringDecoder(f: ScreenEventParams) :
    AbstractConfigHolder(buildName().intern(), f as AnalyticsEvent) {

    companion object {
        private var seed = 0
        private var byteTable: ByteArray? = null

        init {
            initTable()
        }

        private var cycleA = 0
        private var cycleB = 1
        /**
         * These three values are never used directly. Each one is XORed with XOR_MASK where the
         * output char is computed.
         */
        private val xorLong = -4401602456711640011L
        private val xorInt = -449360843
        private val xorChar = '\uce15'

        // Same bits as 0xc2ea5de2e5374c35
        private const val XOR_MASK = -0x3d15a21d1ac8b3cbL

        private fun initTable() {
            byteTable = byteArrayOf()
            seed = 9
        }

        private fun buildName(): String {
            // Arguments come from platform calls: the scroll bar size shifted right by 8 gives
            // offset, and View.resolveSize(0, 0) as a char gives mask.
            val offset = ViewConfiguration.getScrollBarSize() shr 8
            val mask = View.resolveSize(0, 0).toChar()
            val name = arrayOfNulls<Any>(1)
            decodeString("", offset, "\u0000\u0000\u0000\u0000", mask, "", name)
            return name[0] as String
        }

        // Decodes an obfuscated string; the key tables are mixed through reflectively loaded helpers.
        private fun decodeString(
            first: String?,
            offset: Int,
            second: String?,
            mask: Char,
            third: String?,
            out: Array<Any?>
        ) {
            if (third == "") { out[0] = ""; return }
            val unused = 2 % 2
            // After the empty check, all three string arguments are required, and the `!!` on each
            // throws NullPointerException if it is null.
            val thirdChars: CharArray?
            if (third != null) {
                val step = cycleA + 83
                cycleB = step % 128
                val parity = step % 2
                thirdChars = third.toCharArray()
            } else {
                thirdChars = null
            }
            val secondChars = second?.toCharArray()
            val firstChars: CharArray?
            if (first != null) {
                firstChars = first.toCharArray()
                val step = cycleB + 49
                cycleA = step % 128
                val parity = step % 2
            } else {
                firstChars = null
            }
            val state = DecodeState3()
            val keyALength = firstChars!!.size
            val keyA = CharArray(keyALength)
            val keyBLength = secondChars!!.size
            val keyB = CharArray(keyBLength)
            // The work is done on copies, so the key changes below stay local to this call.
            System.arraycopy(firstChars, 0, keyA, 0, keyALength)
            System.arraycopy(secondChars, 0, keyB, 0, keyBLength)
            // keyA must have at least 1 char and keyB at least 3, because these lines write
            // keyA[0] and keyB[2].
            keyA[0] = (keyA[0].code xor mask.code).toChar()
            keyB[2] = (keyB[2].code + offset).toChar()
            val resultLength = thirdChars!!.size
            val result = CharArray(resultLength)
            state.cursor = 0
            // Each iteration produces result[state.cursor], so the output has the same length as
            // the third argument.
            while (state.cursor < resultLength) {
                val firstIndex: Int
                val secondIndex: Int
                try {
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val classId = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1890
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            (TextUtils.getOffsetBefore("", 0) + 633).toChar()
                        ) as Class<*>
                        val low: Byte = 0
                        val high: Byte = low
                        val name = arrayOfNulls<Any>(1)
                        readName(low.toInt(), high.toInt(), high, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    // Two helpers each take the shared state and return an index. firstIndex
                    // indexes keyB, and secondIndex indexes keyA and keyB, so both must be in
                    // range.
                    firstIndex = (method as Method).invoke(null, state) as Int
                    var nextMethod = ReflectionCache.methodCache[1197667147]
                    if (nextMethod == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.loadClass(
                            313 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            34 - KeyEvent.normalizeMetaState(0),
                            (27612 - TextUtils.indexOf("", "", 0)).toChar()
                        ) as Class<*>
                        val low = (-byteTable!![3]).toByte()
                        val high = (low - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        readName(low.toInt(), high.toInt(), high, name)
                        nextMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, nextMethod)
                    }
                    secondIndex = (nextMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyA[cursor % 4] requires keyA to have at least 4 chars once cursor reaches 3.
                // For a char code of 2, scaled is 65436.
                val scaled = keyA[state.cursor % 4].code * 32718
                val keyChar = keyB[firstIndex]
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val classId = -16776108 - Color.rgb(0, 0, 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                            (TextUtils.lastIndexOf("", '0') + 42736).toChar()
                        ) as Class<*>
                        val low = (seed and 7).toByte()
                        val high = (low - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        readName(low.toInt(), high.toInt(), high, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, scaled, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledNext = keyA[secondIndex].code * 32718
                val keyCharNext = keyB[firstIndex]
                val mixedChar: Char
                try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        val classId = 103 - (ViewConfiguration.getTouchSlop() shr 8)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = (ReflectionCache.loadClass(
                            classId,
                            35 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                            ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    // The returned char replaces keyB[secondIndex], so later iterations read the
                    // mixed key rather than the original.
                    mixedChar = (method as Method).invoke(null, scaledNext, keyCharNext.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keyB[secondIndex] = mixedChar
                // keyA[secondIndex] takes state.current, so the XOR below uses the value the
                // helpers left in the state.
                keyA[secondIndex] = state.current
                val position = state.cursor
                val source = thirdChars[state.cursor]
                // toInt() keeps only the low 32 bits of the masked int constant, and toChar()
                // keeps the low 16 bits of the masked char constant. The final toInt().toChar()
                // keeps only the low 16 bits of the whole XOR.
                result[position] = (keyA[secondIndex].code.toLong() xor source.code.toLong()
                        xor (xorLong xor XOR_MASK)
                        xor (xorInt.toLong() xor XOR_MASK).toInt().toLong()
                        xor (xorChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.cursor++
                val step = cycleA + 29
                cycleB = step % 128
                if (step % 2 == 0) {
                    val unusedRemainder = 4 % 5
                }
            }
            val decoded = String(result)
            val step = cycleB + 1
            cycleA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = decoded
        }

        // Builds a reflective method name from the byte table.
        private fun readName(base: Int, start: Int, count: Byte, out: Array<Any?>) {
            // The array has 1 - count*3 bytes, and the loop stops when position equals -count*3.
            // For count 0 that is one byte; for count -1 it is four bytes, at positions 0 to 3.
            var index = 3 - start * 2
            val table = byteTable
            val scaled = count * 3
            // The first byte is base + 117. Each later byte subtracts table[index] after index has
            // been incremented from 3 - start*2.
            var value = base + 117
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position: Int
            // With a null table, the first byte becomes last minus the starting index. Any later
            // byte would then dereference table!!.
            if (table == null) {
                value = last + -index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += -table!![index]
            }
        }
    }
}
