/*
 * Forwards each value collected from an upstream flow to a Boolean downstream collector as the
 * result of the owner's hasValue check, and holds a private string decoder in its companion. The
 * decoder copies a seed and a key into working buffers, then walks the data one char at a time,
 * calling four reflectively resolved static methods per char that share one DecodeState3 context.
 * Resolved methods are cached in ReflectionCache.methodCache under fixed integer keys, and the
 * first three method names come from decodeBytes, which builds a string from running byte sums
 * over nameTable. The companion counters are shared by every instance of the class.
 */
package com.pelvinex.android.vdca.app.combine

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.flow.FlowCollector

/**
 * The element type is free, so one instance can sit behind BooleanFlowMapper for a Flow<Any?>.
 */
class ValidatingCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val owner: CardValidator,
) : FlowCollector<T> {
    /**
     * With emitStep at its initial 1, step is 126 and emitRound becomes 126; the Boolean sent
     * downstream depends only on owner.hasValue(value), and emit suspends until the downstream
     * collector returns.
     */
    override suspend fun emit(value: T) {
        val step = emitStep + 125
        emitRound = step % 128
        if (step % 2 != 0) {
            val trap = 56 / 0
        }
        // hasValue receives the raw element, so null elements from the upstream reach it
        // unchanged.
        downstream.emit(owner.hasValue(value))
    }

    private companion object {
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed: Int = 24
        /**
         * decodeRound and decodeParity are scratch counters taken mod 128 by decode; they only
         * feed branch checks and never enter the decoded text.
         */
        private var decodeRound: Int = 0
        private var decodeParity: Int = 1
        private var emitRound: Int = 0
        private var emitStep: Int = 1
        /**
         * Each of these three masks is XORed with the constant 0xc2ea5de2e5374c35 before it enters
         * the final mixing step of decode.
         */
        private var maskLong: Long = -4401602456711640011L
        private var maskInt: Int = -449360843
        private var maskChar: Char = '\uf81c'

        // Decodes an obfuscated string with helper methods resolved by reflection; the result goes to out[0].
        private fun decode(seed: String?, shift: Int, keyText: String?, mask: Char, data: String?, out: Array<Any?>) {
            // An empty data string returns at once, before the seed and key are read.
            if (data == "") { out[0] = ""; return }
            val junk = 2 % 2
            var next = decodeRound
            val first = next + 113
            decodeParity = first % 128
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            // A null seed, key or data survives to here as a null array but fails the !! checks at
            // the buffer copies, so all three are required whenever data is non-empty.
            val dataChars: CharArray?
            if (data != null) {
                next += 39
                decodeParity = next % 128
                if (next % 2 == 0) {
                    data.toCharArray()
                    throw NullPointerException()
                }
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            val keyChars: CharArray?
            if (keyText != null) {
                val step = decodeParity + 113
                decodeRound = step % 128
                val parity = step % 2
                keyChars = keyText.toCharArray()
            } else {
                keyChars = null
            }
            val seedChars: CharArray?
            if (seed != null) {
                val step = decodeParity + 83
                decodeRound = step % 128
                val parity = step % 2
                seedChars = seed.toCharArray()
            } else {
                seedChars = null
            }
            // One context object is shared by all four reflective calls; its position field drives
            // the loop and its current field is read back after the calls.
            val ctx = DecodeState3()
            val seedLength = seedChars!!.size
            // Working copies are needed because the loop writes into both buffers on every step.
            val outBuf = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val key16 = CharArray(keyLength)
            System.arraycopy(seedChars, 0, outBuf, 0, seedLength)
            System.arraycopy(keyChars, 0, key16, 0, keyLength)
            // Only the first seed char is XORed with mask and only key char 2 is offset by shift,
            // so the seed needs at least one char and the key at least three.
            outBuf[0] = (outBuf[0].code xor mask.code).toChar()
            key16[2] = (key16[2].code + shift.toChar().code).toChar()
            val resultLength = dataChars!!.size
            val result = CharArray(resultLength)
            ctx.position = 0
            // One output char is produced per data char, so the result has the same length as
            // data.
            while (ctx.position < resultLength) {
                val step = decodeParity + 65
                decodeRound = step % 128
                val parity = step % 2
                val keyIndex: Int
                val k2: Int
                try {
                    // Each method is resolved once and cached under a fixed key, so later
                    // iterations and later decode calls skip class resolution and name building.
                    var m = ReflectionCache.methodCache[-134573372]
                    if (m == null) {
                        val cls = ReflectionCache.resolveClass(
                            1889 - TextUtils.indexOf("", '0', 0),
                            35 - View.getDefaultSize(0, 0),
                            (633 - Color.green(0)).toChar(),
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // With b2 = 0, decodeBytes gets lengthSeed 0, so the name length is 1 - 0
                        // * 3 = 1.
                        decodeBytes(b1, b2.toInt(), b2.toInt(), name)
                        val mw = cls.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-134573372] = mw
                        m = mw
                    }
                    // keyIndex picks the key16 slot used as the key input for both mixing calls
                    // below.
                    keyIndex = (m as Method).invoke(null, ctx) as Int

                    var m2 = ReflectionCache.methodCache[1197667147]
                    if (m2 == null) {
                        val cls2 = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 312,
                            34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 27612).toChar(),
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (b1 + 3).toByte()
                        val name2 = arrayOfNulls<Any>(1)
                        // Here b2 = 2 and lengthSeed is 2 - 2 = 0, so this name is also one char
                        // long.
                        decodeBytes(b1, b2.toInt(), (b2 - 2).toByte().toInt(), name2)
                        val mw2 = cls2.getMethod(name2[0] as String, Any::class.java)
                        ReflectionCache.methodCache[1197667147] = mw2
                        m2 = mw2
                    }
                    k2 = (m2 as Method).invoke(null, ctx) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a callee's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the original exception, while lookup failures
                    // with no cause are rethrown as they are.
                    throw e.cause ?: e
                }

                // The seed char at position mod 4 is scaled by 32718; at position 5 it reads
                // outBuf[1], so the seed needs min(data length, 4) chars.
                val scaled = outBuf[ctx.position % 4].code * 32718
                val keyChar = key16[keyIndex]
                try {
                    var m3 = ReflectionCache.methodCache[326162110]
                    if (m3 == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls3 = ReflectionCache.resolveClass(
                            zoomTimeout.sign + 1107,
                            (android.os.Process.myPid() shr 22) + 35,
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 42735).toChar(),
                        ) as Class<*>
                        val b1: Byte = -1
                        val b2 = (-b1).toByte()
                        val name3 = arrayOfNulls<Any>(1)
                        // Here b2 = 1 and lengthSeed is 1 - 1 = 0, giving a one-char name again.
                        decodeBytes(b1, b2.toInt(), (b2 - 1).toByte().toInt(), name3)
                        // This method takes the context and two ints and its return value is
                        // ignored, so its effect reaches the loop only through ctx.
                        val mw3 = cls3.getMethod(
                            name3[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache[326162110] = mw3
                        m3 = mw3
                    }
                    (m3 as Method).invoke(null, ctx, scaled, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // k2 indexes both outBuf and key16, so it must lie within both buffers; keyChar2
                // reuses keyIndex rather than k2.
                val scaled2 = outBuf[k2].code * 32718
                val keyChar2 = key16[keyIndex]
                val decoded: Char
                try {
                    var m4 = ReflectionCache.methodCache[115901644]
                    if (m4 == null) {
                        val classId = 103 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val classSize = 35 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val elapsed = SystemClock.elapsedRealtime()
                        // The third resolveClass argument is 1 minus the sign of elapsedRealtime,
                        // which is 0 whenever that clock reads above zero.
                        val mw4 = (ReflectionCache.resolveClass(classId, classSize, (1 - elapsed.sign).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[115901644] = mw4
                        m4 = mw4
                    }
                    decoded = (m4 as Method).invoke(null, scaled2, keyChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // These writes feed back into the buffers that later steps read, so each output
                // char depends on every step before it and the order of positions matters.
                key16[k2] = decoded
                outBuf[k2] = ctx.current
                val pos = ctx.position
                val dataChar = dataChars[ctx.position]
                // The output char is the XOR of outBuf[k2], the data char and three mask terms;
                // the mask terms are the same in every iteration.
                val mixed = outBuf[k2].code.toLong() xor dataChar.code.toLong() xor
                    (maskLong xor 0xc2ea5de2e5374c35uL.toLong())
                result[pos] = ((maskInt.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor mixed xor
                    (maskChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()

                ctx.position++
            }
            // out[0] is the only result channel, so callers pass a one-element array.
            out[0] = String(result)
        }

        // Builds a method name from the name table; the result goes to out[0].
        private fun decodeBytes(start: Byte, step: Int, lengthSeed: Int, out: Array<Any?>) {
            // Length is 1 - 3 * lengthSeed: lengthSeed 0 gives one char, -1 gives four, and any
            // positive value gives a negative size that makes ByteArray throw.
            val length = 1 - lengthSeed * 3
            // The first byte is step + 117 (plus length when the table is null); each later byte i
            // is byte i - 1 plus nameTable[start + 4 + i].
            var value = step + 117
            val table = nameTable
            var index = start + 4
            val bytes = ByteArray(length)
            var pos: Int
            if (table == null) {
                value = length + value
                pos = 0
            } else {
                pos = 0
            }
            // Each pass stores a byte and then checks the count, so the table is read only when a
            // second byte is needed and a one-char name never touches it.
            while (true) {
                val next = pos + 1
                index++
                bytes[pos] = value.toByte()
                if (next == length) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // The !! means a null table fails here for any name longer than one char.
                value += table!![index]
                pos = next
            }
        }
    }
}
