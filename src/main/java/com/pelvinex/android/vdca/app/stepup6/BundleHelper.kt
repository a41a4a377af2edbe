/*
 * Writes and reads string values in a Bundle under keys that decodeKey produces at run time. Each
 * public accessor advances the shared flowCounter/flowState pair, works out a length from platform
 * calls, asks decodeKey for the key, interns it, and then calls putString or getString. decodeKey
 * runs sixteen two-step rounds per character pair, reaching both the round function and the
 * position advancer through reflection, with each Method cached in ReflectionCache. decodeName
 * builds the advancer's method name from encodedData, which initData sets when the object loads.
 */
package com.pelvinex.android.vdca.app.stepup6

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

object BundleHelper {

    /**
     * Bytes read by decodeName, set once by initData.
     */
    private var encodedData: ByteArray? = null
    private var encodedOffset: Int = 0

    // Control-flow counters; their parity selects the branch taken.
    private var stateA: Int = 0
    private var stateB: Int = 1
    private var flowCounter: Int = 0
    private var flowState: Int = 1

    // Round keys of the key decoder
    private var secondRoundKey: Char = '\uD42F'
    private var secondMixKey: Char = '\u165A'
    private var firstRoundKey: Char = '\uC7B7'
    private var firstMixKey: Char = '\u044B'

    /**
     * Runs when the object is first accessed, so encodedData is set before any accessor can reach
     * decodeName.
     */
    init {
        initData()
    }

    @JvmStatic
    fun putValue(args: Array<Any?>, first: Int, second: Int, time: Int): Any? {
        val bundle = args[0] as Bundle
        val value = args[1] as String

        // Moves flowCounter into flowState with an offset of 117, modulo 128; for example,
        // flowCounter 20 gives 137 % 128 = 9.
        var step = flowCounter + 117
        flowState = step % 128
        // makeMeasureSpec(0, 0) is 0, so the requested key length is 11.
        val position1 = 11 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val holder1 = arrayOfNulls<Any>(1)
        decodeKey("", position1, holder1)
        // intern() returns the canonical instance of the key, so repeated calls share one String
        // object.
        bundle.putString((holder1[0] as String).intern(), value)
        step = flowState + 113
        flowCounter = step % 128
        // Always returns null, and storeString ignores the result.
        return null
    }

    @JvmStatic
    fun getString(b: Bundle): String? {
        // The parity of step picks the length, because combineMeasuredStates(0, 0) is 0; for
        // example, flowState 0 gives 37, which is odd, so the length is 99, while an even step
        // gives 11.
        val step = flowState + 37
        flowCounter = step % 128
        val holder1 = arrayOfNulls<Any>(1)
        if (step % 2 != 0) {
            val position1 = 99 - View.combineMeasuredStates(0, 0)
            decodeKey("", position1, holder1)
        } else {
            val position1 = 11 - View.combineMeasuredStates(0, 0)
            decodeKey("", position1, holder1)
        }
        return b.getString((holder1[0] as String).intern())
    }

    @JvmStatic
    fun getStringValue(b: Bundle): String? {
        var step = flowCounter + 107
        flowState = step % 128
        // lastIndexOf on an empty string finds nothing and returns -1, so the length is 10.
        val position1 = 9 - TextUtils.lastIndexOf("", '0', 0)
        val holder1 = arrayOfNulls<Any>(1)
        decodeKey("", position1, holder1)
        val result = b.getString((holder1[0] as String).intern())
        step = flowState + 107
        flowCounter = step % 128
        return result
    }

    @JvmStatic
    fun putString(b: Bundle, s: String) {
        val step = flowState + 71
        flowCounter = step % 128
        val holder1 = arrayOfNulls<Any>(1)
        // The parity of flowState + 71 chooses which length expression goes to decodeKey.
        if (step % 2 != 0) {
            val position1 = 71 / MotionEvent.axisFromString("")
            decodeKey("", position1, holder1)
        } else {
            val position1 = 9 - MotionEvent.axisFromString("")
            decodeKey("", position1, holder1)
        }
        b.putString((holder1[0] as String).intern(), s)
    }

    @JvmStatic
    fun putStringAlt(b: Bundle, s: String) {
        var step = flowState + 35
        flowCounter = step % 128
        val position1 = TextUtils.lastIndexOf("", '0', 0, 0) + 7
        val holder1 = arrayOfNulls<Any>(1)
        decodeKey("", position1, holder1)
        b.putString((holder1[0] as String).intern(), s)
        // The counters are updated after the put as well, so each call leaves them changed for the
        // next accessor.
        step = flowCounter + 17
        flowState = step % 128
    }

    @JvmStatic
    fun storeString(b: Bundle, s: String) {
        // Uses putValue's args-array form, which reads only args[0] and args[1], so the three Int
        // arguments, including the truncated clock value, do not affect the result.
        putValue(arrayOf<Any?>(b, s), 263075962, -263075962, System.currentTimeMillis().toInt())
    }

    // Decodes an encoded key two chars at a time and stores its first [length] chars in out[0].
    private fun decodeKey(encoded: String, length: Int, out: Array<Any?>) {
        // An empty input returns at once, without touching stateA or stateB.
        if (encoded == "") { out[0] = ""; return }
        var step = stateA + 15
        stateB = step % 128
        val chars = encoded.toCharArray()
        val position = Position2()
        // decoded is as long as the input, and only its first length chars are returned at the
        // end, so length must not exceed the input size.
        val decoded = CharArray(chars.size)
        position.index = 0
        val pair = CharArray(2)

        while (position.index < chars.size) {
            step = stateA + 23
            stateB = step % 128
            var key = 58224
            // The parity of stateA + 23 decides whether the pair is (c[i], c[i]) or (c[i],
            // c[i+1]).
            if (step % 2 == 0) {
                pair[0] = chars[position.index]
                pair[1] = chars[position.index]
            } else {
                pair[0] = chars[position.index]
                pair[1] = chars[position.index + 1]
            }

            // Each round first derives a new right char from left and then a new left char from
            // that right. key starts at 58224 and drops by 40503 per round: 58224, then 17721,
            // then -22782, passed to the round method as a plain Int.
            for (item in 0 until 16) {
                step = stateA + 83
                stateB = step % 128

                val right = pair[1]
                val left = pair[0]
                // x mixes left + key with left shifted left by 4 plus a char derived from
                // firstRoundKey, and y is left shifted right by 5. These, firstMixKey and the old
                // right char are the four Int arguments of the round method.
                val x = (left.code + key) xor
                        ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val y = left.code ushr 5
                val z = firstMixKey
                val newRight: Char
                try {
                    val roundArgs = arrayOfNulls<Any>(4)
                    roundArgs[3] = z.code
                    roundArgs[2] = y
                    roundArgs[1] = x
                    roundArgs[0] = right.code
                    // The round method is looked up once and cached under a fixed id, and the
                    // second step uses the same id, so whichever lookup runs first fills the
                    // cache.
                    var method: Any? = ReflectionCache.methods[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            103 - ((Process.getThreadPriority(0) + 20) shr 6),
                            34 - ImageFormat.getBitsPerPixel(0),
                            View.MeasureSpec.getMode(0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1116243548] = method
                    }
                    newRight = (method as Method).invoke(null, *roundArgs) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException, and
                    // rethrowing the cause surfaces the round method's own exception.
                    throw e.cause ?: e
                }
                pair[1] = newRight

                val left2 = pair[0]
                val x2 = (newRight.code + key) xor
                        ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val y2 = newRight.code ushr 5
                val z2 = secondMixKey
                val newLeft: Char
                try {
                    val roundArgs = arrayOfNulls<Any>(4)
                    roundArgs[3] = z2.code
                    roundArgs[2] = y2
                    roundArgs[1] = x2
                    roundArgs[0] = left2.code
                    var method: Any? = ReflectionCache.methods[-1116243548]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 103,
                            35 - TextUtils.getCapsMode("", 0, 0),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1116243548] = method
                    }
                    newLeft = (method as Method).invoke(null, *roundArgs) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = newLeft

                key -= 40503
            }

            // After all rounds, the pair is written back to the same two positions it was read
            // from.
            decoded[position.index] = pair[0]
            decoded[position.index + 1] = pair[1]

            // Advances the position to the next pair
            try {
                val advanceArgs = arrayOfNulls<Any>(2)
                // The same Position2 is passed as both arguments, and index changes only through
                // this call, so the while loop moves forward only when the advancer updates it.
                advanceArgs[1] = position
                advanceArgs[0] = position
                var method: Any? = ReflectionCache.methods[-937935772]
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val advancer = ReflectionCache.loadClass(
                        1144 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        TextUtils.indexOf("", '0', 0, 0) + 36,
                        (-16752274 - Color.rgb(0, 0, 0)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameHolder = arrayOfNulls<Any>(1)
                    // The advancer's method name is built only on the first lookup, before the
                    // Method is cached.
                    decodeName(zero.toShort(), zero.toInt(), zero, nameHolder)
                    method = advancer.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[-937935772] = method
                }
                (method as Method).invoke(null, *advanceArgs)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // A length larger than decoded.size makes this String constructor throw.
        val result = String(decoded, 0, length)
        step = stateA + 91
        stateB = step % 128
        out[0] = result
    }

    // Builds a method name from the encoded byte data and stores it in out[0].
    private fun decodeName(count: Short, start: Int, offset: Byte, out: Array<Any?>) {
        // Each later byte is the previous value minus the next encodedData entry.
        var value = start * 4 + 114
        val data = encodedData
        // index starts at 3 - offset * 4 and rises by one for each byte written, while position
        // runs from 0 to last, so the output holds count * 3 + 1 bytes.
        var index = 3 - offset * 4
        val last = count * 3
        val bytes = ByteArray(last + 1)
        var position: Int
        // When encodedData is null, the starting value is lowered by index before the loop.
        if (data == null) {
            value += -index
            position = 0
        } else {
            position = 0
        }
        while (true) {
            bytes[position] = value.toByte()
            index++
            if (position == last) {
                // ISO-8859-1 maps each byte to one char, so the name keeps every byte value.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            position++
            value += -data!![index]
        }
    }

    /**
     * Called from init, so encodedData is set before decodeName reads it.
     */
    private fun initData() {
        encodedData = byteArrayOf()
        encodedOffset = 189
    }
}
