/*
 * Checks a card expiry string and returns the configured message when that expiry is already past,
 * or null otherwise. transform passes the input through ExpiryDateParser.formatExpiry and parses
 * it with a month pattern. It then moves the date to the last day of that month, parses it again
 * with a day pattern, and compares it with the current time. Both patterns come from decrypt, with
 * a fallback to string resources when decrypt yields an empty string. The companion holds counters
 * shared by every instance: transform steps stateA and stateC, while decrypt steps rotor and
 * rotorNext and finds its helper methods through ReflectionCache and readName.
 */
package com.pelvinex.android.vdca.app.text2

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Returns message only for an expired date; null input, empty input, input shorter than four
 * characters and dates not yet past all give null.
 */
class ExpiryDateRule(private val allowEmpty: Boolean, private val message: String) : StringTransformer {
    override fun transform(s: String?): String? {
        if (s != null) {
            val nonEmpty: Boolean
            if (s.isNotEmpty()) {
                val step = stateA + 39
                var next = step % 128
                stateC = next
                // stateA is always even: it starts at 0, the update below adds 160 modulo 128, and
                // the expired branch sets it to stateC + 21 with stateC odd. So step is odd and
                // nonEmpty is true for every non-empty string; e.g. stateA 0 gives step 39,
                // nonEmpty true, and stateA becomes 32.
                nonEmpty = step % 2 != 0
                next += 121
                stateA = next % 128
            } else {
                val step = stateA + 15
                stateC = step % 128
                nonEmpty = false
            }

            // Strings of one to three characters skip the date check and yield null.
            if (nonEmpty && s.length >= 4) {
                // A ParseException from either parse below is not caught here and propagates to
                // the caller.
                var safeValue = ExpiryDateParser.formatExpiry(s).toString()

                val c = Calendar.getInstance()
                val pattern = arrayOfNulls<Any>(1)
                // With an empty source, decrypt stores an empty string, so ifEmpty takes the month
                // pattern from the string resource.
                decrypt("", intArrayOf(), true, pattern)
                val sdf = SimpleDateFormat((pattern[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_month_pattern) }.intern())
                c.time = sdf.parse(safeValue)
                // Moving to the month's last day keeps a card valid through its whole expiry
                // month; for February 2024 getActualMaximum gives 29.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH))

                // The actual maximum is always 28 to 31, so day is always two digits.
                val day = c.get(Calendar.DAY_OF_MONTH).toString()

                val pattern2 = arrayOfNulls<Any>(1)
                decrypt("", intArrayOf(), false, pattern2)
                val sdf2 = SimpleDateFormat((pattern2[0] as String).ifEmpty { AppContext.getContext().getString(R.string.card_expiry_day_pattern) }.intern())

                // The day pattern must expect these two day digits first, followed by the
                // formatted month value.
                val fmt = "$day$safeValue"

                val expiry = sdf2.parse(fmt)

                // The card counts as expired only when the current time is after the parsed
                // last-day date; an equal or earlier time gives null.
                if (Date().after(expiry)) {
                    // stateC is odd here, so adding 21 keeps stateA even.
                    val step = stateC + 21
                    stateA = step % 128
                    return message
                }
            }
        }
        return null
    }

    companion object {
        /**
         * rotor and rotorNext are counters kept modulo 128 and advanced only by decrypt; stateA
         * and stateC are the matching counters stepped by transform.
         */
        private var rotor = 0
        private var rotorNext = 1
        private var stateA = 0
        private var stateC: Int = 1

        /**
         * Source characters for decrypt; each is mapped through a reflective method before a slice
         * is taken.
         */
        private lateinit var keyChars: CharArray
        /**
         * Table read by readName; initKeyState sets it to an empty array.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * Runs initKeyState first and then resets the counters, so stateA starts at 0, which the
         * parity rule in transform needs.
         */
        init {
            initKeyState()
            rotor = 0
            rotorNext = 1
            stateA = 0
            stateC = 1
            keyChars = charArrayOf()
        }

        // Decodes an obfuscated string and stores it in out[0].
        private fun decrypt(
            source: String?,
            spec: IntArray,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            var step = rotorNext + 103
            rotor = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // An empty source returns at once with an empty string, before any key work; transform
            // then falls back to its resources.
            if (source == "") { out[0] = ""; return }
            val bytes = if (source != null) (source as java.lang.String).getBytes("") else null
            val state = DecodeState2()
            // spec must hold at least four entries: start and length select a slice of the mapped
            // key, and shift and rotation are applied after the per-character step.
            val start = spec[0]
            val length = spec[1]
            val shift = spec[2]
            val rotation = spec[3]
            var key = keyChars
            val converted = CharArray(key.size)
            // Each key character goes through a method that is looked up reflectively once and
            // cached in ReflectionCache under a fixed id.
            for (i in key.indices) {
                val ch = key[i]
                val value = try {
                    var method = ReflectionCache.cache.get(-1806255874)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val cls = ReflectionCache.loadClass(
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1820,
                            Color.blue(0) + 35,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        readName(first, second, (second - 1).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    // Invoke wraps the called method's own exception in InvocationTargetException;
                    // rethrowing the cause surfaces that exception instead.
                    throw e.cause ?: e
                }
                converted[i] = value
            }
            key = converted

            var chars = CharArray(length)
            // start + length must lie within the key, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(key, start, chars, 0, length)
            if (bytes != null) {
                step = rotor + 93
                rotorNext = step % 128
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    // A byte equal to 1 selects one two-argument method and any other byte selects
                    // another. Both receive the current character and the previous result, so each
                    // output depends on the one before it.
                    if (bytes[state.index] == 1.toByte()) {
                        step = rotor + 81
                        rotorNext = step % 128
                        if (step % 2 == 0) {
                            val position = state.index
                            val current = chars[state.index]
                            val value = try {
                                var method = ReflectionCache.cache.get(189005489)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(
                                        TextUtils.indexOf("", '0', 0) + 1387,
                                        42 - (ViewConfiguration.getTouchSlop() shr 8),
                                        (28911 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                                    ) as Class<*>
                                    val size = keyBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    readName(0, size, (size - 4).toByte().toInt(), name)
                                    method = cls.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.cache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                            throw ArithmeticException("/ by zero")
                        } else {
                            val position = state.index
                            val current = chars[state.index]
                            val value = try {
                                var method = ReflectionCache.cache.get(189005489)
                                if (method == null) {
                                    val cls = ReflectionCache.loadClass(
                                        1386 - Gravity.getAbsoluteGravity(0, 0),
                                        42 - View.getDefaultSize(0, 0),
                                        (28911 - TextUtils.getTrimmedLength("")).toChar()
                                    ) as Class<*>
                                    val size = keyBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    readName(0, size, (size - 4).toByte().toInt(), name)
                                    method = cls.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.cache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                        }
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1386 - KeyEvent.keyCodeFromString(""),
                                    View.MeasureSpec.getMode(0) + 42,
                                    (TextUtils.getTrimmedLength("") + 28911).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = (first + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                readName(first, second, (second - 3).toByte().toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    previous = decoded[state.index]
                    try {
                        var method = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            val classId = (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1316
                            val nameId = 82 - AndroidCharacter.getMirror('0').code
                            val elapsed = SystemClock.elapsedRealtime()
                            val cls = ReflectionCache.loadClass(
                                classId,
                                nameId,
                                (1 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            readName(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotates left: for length 5 and rotation 2, split is 3 and "abcde" becomes
                // "cdeab".
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so the order matters: "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                step = rotor + 113
                rotorNext = step % 128
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    step = rotorNext + 125
                    rotor = step % 128
                    if (step % 2 != 0) {
                        chars[state.index] = (chars[state.index].code ushr shift).toChar()
                        next = state.index shl 1
                        continue
                    }
                    // Lowers each character code by shift, e.g. 'd' (100) with shift 3 becomes 'a'
                    // (97).
                    chars[state.index] = (chars[state.index].code - shift).toChar()
                    next = state.index + 1
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds a string of count * 3 + 1 characters. The first has code 73 - second, and each
         * later one adds the next keyBytes entry, read from index 4 - first * 4 onward. With count
         * 0 the string has one character and keyBytes is never read.
         */
        private fun readName(first: Byte, second: Byte, count: Int, out: Array<Any?>) {
            val bytes = keyBytes
            var index = 4 - first * 4
            val size = count * 3 + 1
            var value = 73 - second
            val result = ByteArray(size)
            var position = 0
            if (bytes == null) {
                value = size + value
                index++
            }
            while (true) {
                val nextPosition = position + 1
                result[position] = value.toByte()
                if (nextPosition == size) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += bytes!![index]
                index++
                position = nextPosition
            }
        }

        /**
         * Gives keyBytes an empty table and keyOffset the value 208; the companion init calls it
         * before resetting the counters.
         */
        private fun initKeyState() {
            keyBytes = ByteArray(0)
            keyOffset = 208
        }
    }
}
