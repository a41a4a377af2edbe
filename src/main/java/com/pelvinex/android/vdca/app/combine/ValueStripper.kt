/*
 * invoke hands the input to stripValue, which derives shift, rotation and length from platform
 * calls, has decode fill a one-slot array, and removes that string from the value. decode maps
 * each character through a reflected method keyed by mask, then may rotate and reverse the result.
 * Reflected methods are kept in ReflectionCache under fixed integer keys, with names built by
 * decodeName from keyBytes. The counters live on the object, stay in 0..127 and change on every
 * call.
 */
package com.pelvinex.android.vdca.app.combine

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.ValidationInput
import java.lang.reflect.Method

// Removes every occurrence of an encoded string from the input value
object ValueStripper : (ValidationInput<String>) -> ValidationInput<String> {
    /**
     * Read by decodeName as successive byte increments; initKeys sets it before any decode runs.
     */
    private var keyBytes: ByteArray? = null
    private var keySeed = 0
    private var mask = 0
    /**
     * Each counter is kept in 0..127 by % 128; invoke, stripValue and decode each read one counter
     * and overwrite another.
     */
    private var counterA = 0
    private var counterB = 0
    private var counterC = 0
    private var counterD = 0

    /**
     * Runs once on first use of the object; initKeys and setMask must run here because decode
     * reads keyBytes, keySeed and mask. With counterC at 0, counterD ends as 3.
     */
    init {
        initKeys()
        counterA = 0
        counterB = 1
        counterC = 0
        counterD = 1
        setMask()
        val step = counterC + 3
        counterD = step % 128
    }

    override fun invoke(input: ValidationInput<String>): ValidationInput<String> {
        // After init counterD is 3, so the first call sets counterC to 112 and parity to 0.
        val step = counterD + 109
        counterC = step % 128
        val parity = step % 2
        val result = stripValue(input)
        if (parity != 0) {
            throw ArithmeticException("/ by zero")
        }
        // counterC here is the value stripValue just left, so e.g. 110 from the first call gives
        // counterD 33 for the next call.
        val next = counterC + 51
        counterD = next % 128
        return result
    }

    private fun stripValue(input: ValidationInput<String>): ValidationInput<String> {
        val step = counterC + 91
        counterD = step % 128
        val value = input.value
        // elapsedRealtimeNanos counts from boot and is positive on a running device, so shift is
        // 78.
        val elapsed = SystemClock.elapsedRealtimeNanos()
        val shift = 79 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
        // decode rotates only when this value is above 0.
        val rotation = 1 - (KeyEvent.getMaxKeyCode() shr 16)
        // The length of a zero vector is 0, which makes size 1.
        val length = PointF.length(0.0f, 0.0f)
        val size = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1
        val strings = arrayOfNulls<Any>(1)
        decode(shift, rotation, true, size, "", strings)
        // intern returns the canonical instance of the built string; replace removes every
        // non-overlapping occurrence, and copy changes only the value.
        val stripped = input.copy(value = value.replace((strings[0] as String).intern(), ""))
        val next = counterD + 35
        counterC = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return stripped
    }

    /**
     * Must run before any decode call, since decodeName reads keyBytes and decode derives
     * arguments from keySeed.
     */
    private fun initKeys() {
        keyBytes = ByteArray(0)
        keySeed = 67
    }

    private fun setMask() {
        mask = -109630753
    }

    // Decodes an obfuscated string into out[0]
    private fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
        if (source == "") { out[0] = ""; return }
        val chars: CharArray?
        if (source != null) {
            val step = counterB + 67
            counterA = step % 128
            chars = source.toCharArray()
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        } else {
            chars = null
        }
        // state carries the loop index and current character; the reflected call with state as
        // both arguments is what advances state.index, since the loop itself never increments it.
        val state = DecodeState()
        var result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = chars!![state.index]
            // Each source character is first offset by shift, then replaced by the reflected
            // method's result for that code and mask.
            result[state.index] = (shift + state.current.code).toChar()
            val position = state.index
            val ch = result[position]
            val key = mask
            val decoded = try {
                // Lookups are cached under fixed keys, so class loading and name building happen
                // only on a cache miss.
                var method: Any? = ReflectionCache.cache.get(191352537)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1855,
                            Color.green(0) + 35,
                            (27146 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()) as Class<*>
                    // keySeed 67 masked with 5 gives 1, so second is 0 and decodeName returns
                    // after writing a single byte.
                    val first = (keySeed and 5).toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toShort(), second.toInt(), name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(191352537, method)
                }
                (method as Method).invoke(null, ch.code, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps the called method's exception in InvocationTargetException;
                // rethrowing its cause surfaces the original error, and anything without a cause
                // is rethrown as is.
                throw e.cause ?: e
            }
            result[position] = decoded
            try {
                var method: Any? = ReflectionCache.cache.get(-939326053)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0) + 1856,
                            TextUtils.lastIndexOf("", '0') + 36,
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 27146).toChar()) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second.toShort(), second.toInt(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-939326053, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation places, which must not exceed length; e.g. length 5 and
        // rotation 2 turn abcde into cdeab.
        if (rotation > 0) {
            val step = counterB + 17
            counterA = step % 128
            state.offset = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = counterA + 119
                counterB = step % 128
                if (step % 2 == 0) {
                    reversed[state.index] = result[(length ushr state.index) shl 1]
                    try {
                        var method: Any? = ReflectionCache.cache.get(-939326053)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(1855 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    35 - Color.red(0),
                                    (27146 - TextUtils.indexOf("", "", 0)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toShort(), second.toInt(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // If this branch fills every slot, the array comes out reversed, e.g. abc
                    // becomes cba.
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method: Any? = ReflectionCache.cache.get(-939326053)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(AndroidCharacter.getMirror('0').code + 1807,
                                    Color.rgb(0, 0, 0) + 16777251,
                                    (TextUtils.getOffsetBefore("", 0) + 27146).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toShort(), second.toInt(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val next = counterA + 109
                counterB = next % 128
            }
            result = reversed
        }
        out[0] = String(result)
    }

    // Decodes a reflected method name from keyBytes into out[0]
    private fun decodeName(start: Short, count: Short, offset: Int, out: Array<Any?>) {
        // Each output byte is a running sum starting at 106 minus twice start, with each later
        // byte adding the next keyBytes entry from index 3 minus four times offset.
        var value = 106 - start * 2
        val doubled = count * 2
        val source = keyBytes
        var position = 3 - offset * 4
        // The array holds 1 minus twice count bytes, so count must be 0 or below; with count 0 the
        // loop returns after one byte, before keyBytes is read.
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = -1
        if (source == null) {
            value += position
            index = -1
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value = source!![position] + value
        }
    }
}
